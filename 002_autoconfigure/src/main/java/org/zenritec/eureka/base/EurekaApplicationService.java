/*
 * This instance as Eureka sees it: the instance configuration made from the Eureka settings, and
 * the application info manager that the Eureka client registers and renews.
 */
package org.zenritec.eureka.base;

import java.util.Map;

import com.netflix.appinfo.AbstractInstanceConfig;
import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.providers.EurekaConfigBasedInstanceInfoProvider;

import org.zenritec.eureka.base.config.EurekaInfo;

public class EurekaApplicationService {

    private final ApplicationInfoManager applicationInfoManager;

    public EurekaApplicationService(EurekaInfo eurekaInfo) {
        // One config object feeds both the manager and the info provider, so the registered
        // InstanceInfo and the manager's config agree.
        InstanceConfig config = new InstanceConfig(eurekaInfo.getInstance());
        // The provider's get() builds the InstanceInfo that the manager holds, from the overrides
        // of InstanceConfig below.
        this.applicationInfoManager = new ApplicationInfoManager(config,
                new EurekaConfigBasedInstanceInfoProvider(config).get());
    }

    public ApplicationInfoManager getApplicationInfoManager() {
        return applicationInfoManager;
    }

    /**
     * Maps the bound instance settings onto Eureka's instance config. Settings it does not
     * override keep AbstractInstanceConfig's own values.
     */
    private static class InstanceConfig extends AbstractInstanceConfig {

        private final EurekaInfo.Instance instance;

        InstanceConfig(EurekaInfo.Instance instance) {
            this.instance = instance;
        }

        private String url(String path) {
            return "http://" + instance.getHostname() + ":" + instance.getPort() + instance.getUrlPrefix() + path;
        }

        @Override
        public String getInstanceId() {
            // With no configured id, the id is derived as hostname:appname:port, e.g.
            // "node1:orders:8080".
            return instance.getInstanceId() != null ? instance.getInstanceId()
                    : instance.getHostname() + ":" + instance.getAppname() + ":" + instance.getPort();
        }

        @Override
        public String getAppname() {
            return instance.getAppname();
        }

        @Override
        public String getAppGroupName() {
            return instance.getAppGroupName();
        }

        @Override
        public boolean isInstanceEnabledOnit() {
            // The method name is spelled as Eureka's interface declares it.
            return instance.isEnabledOnInit();
        }

        @Override
        public int getNonSecurePort() {
            return instance.getPort();
        }

        @Override
        public int getSecurePort() {
            return instance.getSecurePort();
        }

        @Override
        public boolean getSecurePortEnabled() {
            // The secure port counts as enabled only when positive, so EurekaLocalInfo's default
            // of -1 leaves it off.
            return instance.getSecurePort() > 0;
        }

        @Override
        public String getVirtualHostName() {
            return instance.getVipAddr();
        }

        @Override
        public String getHostName(boolean refresh) {
            // The refresh flag is ignored; the configured hostname is always returned.
            return instance.getHostname();
        }

        @Override
        public String getIpAddress() {
            return instance.getIpAddr();
        }

        @Override
        public Map<String, String> getMetadataMap() {
            return instance.getMetadata();
        }

        @Override
        public String getStatusPageUrlPath() {
            // The path forms carry only the prefix, with no host. With prefix "/api" this is
            // "/api/info".
            return instance.getUrlPrefix() + "/info";
        }

        @Override
        public String getStatusPageUrl() {
            return url("/info");
        }

        @Override
        public String getHomePageUrlPath() {
            // Keeps the trailing slash, so an empty prefix gives "/".
            return instance.getUrlPrefix() + "/";
        }

        @Override
        public String getHomePageUrl() {
            return url("/");
        }

        @Override
        public String getHealthCheckUrlPath() {
            return instance.getUrlPrefix() + "/health";
        }

        @Override
        public String getHealthCheckUrl() {
            return url("/health");
        }

        @Override
        public String getSecureHealthCheckUrl() {
            // No secure health check URL is offered.
            return null;
        }

        @Override
        public String[] getDefaultAddressResolutionOrder() {
            // An empty order, not null.
            return new String[0];
        }

        @Override
        public String getNamespace() {
            // Namespace "eureka".
            return "eureka";
        }
    }
}
