/*
 * Eureka settings, bound from eureka: how long the registration is verified, the client's server
 * and intervals, and this instance as it registers, seeded from the application (name as the
 * application and VIP address, id as the instance id, group), discovery (registered up when
 * discovery is on) and local info.
 */
package org.zenritec.eureka.base.config;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zenritec.core.application.ApplicationInfo;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryInfo;
import org.zenritec.sdk.toolkit.util.NetworkUtil;

public class EurekaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 60000 ms, i.e. 60 seconds, unless bound otherwise.
     */
    private long verifyingTimeoutMills = 60000;

    /**
     * Created up front so getClient never returns null unless a setter passes null.
     */
    private Client client = new Client();

    /**
     * Created up front, like client. The seeding constructor writes into this object.
     */
    private Instance instance = new Instance();

    public EurekaInfo() {
    }

    /**
     * Seeds only the instance. verifyingTimeoutMills, the client settings, hostname, ipAddr and
     * metadata keep their defaults.
     */
    public EurekaInfo(ApplicationInfo applicationInfo, AppDiscoveryInfo appDiscoveryInfo, EurekaLocalInfo eurekaLocalInfo) {
        instance.setAppname(applicationInfo.getName());
        // The VIP address equals the application name. A lookup by VIP address, as
        // EurekaAppDiscoveryClient makes with a service id, therefore finds this instance under
        // that name.
        instance.setVipAddr(applicationInfo.getName());
        // If the application id is null, InstanceConfig.getInstanceId derives an id from hostname,
        // appname and port instead.
        instance.setInstanceId(applicationInfo.getId());
        instance.setAppGroupName(applicationInfo.getGroup());
        instance.setEnabledOnInit(appDiscoveryInfo.isEnabled());
        // The local info's values are copied one by one into the instance, which extends
        // EurekaLocalInfo. Later changes to eurekaLocalInfo do not reach the instance.
        instance.setPort(eurekaLocalInfo.getPort());
        instance.setSecurePort(eurekaLocalInfo.getSecurePort());
        instance.setUrlPrefix(eurekaLocalInfo.getUrlPrefix());
    }

    public long getVerifyingTimeoutMills() {
        return verifyingTimeoutMills;
    }

    public void setVerifyingTimeoutMills(long verifyingTimeoutMills) {
        this.verifyingTimeoutMills = verifyingTimeoutMills;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public static class Client implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The single server URL that EurekaClientService hands to the Eureka client, for every
         * zone.
         */
        private String serviceUrl = "http://localhost:8761/eureka/";

        /**
         * In seconds: the registry is fetched every 30 seconds by default.
         */
        private int registryFetchIntervalSeconds = 30;

        /**
         * In seconds: 40 by default before the instance info is first replicated to the server.
         */
        private int initialInstanceInfoReplicationIntervalSeconds = 40;

        public String getServiceUrl() {
            return serviceUrl;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public int getRegistryFetchIntervalSeconds() {
            return registryFetchIntervalSeconds;
        }

        public void setRegistryFetchIntervalSeconds(int registryFetchIntervalSeconds) {
            this.registryFetchIntervalSeconds = registryFetchIntervalSeconds;
        }

        public int getInitialInstanceInfoReplicationIntervalSeconds() {
            return initialInstanceInfoReplicationIntervalSeconds;
        }

        public void setInitialInstanceInfoReplicationIntervalSeconds(int initialInstanceInfoReplicationIntervalSeconds) {
            this.initialInstanceInfoReplicationIntervalSeconds = initialInstanceInfoReplicationIntervalSeconds;
        }
    }

    /**
     * This instance as it registers: where it answers (as the local info says), and its names.
     */
    public static class Instance extends EurekaLocalInfo {

        private static final long serialVersionUID = 1L;

        private String appname;

        private String vipAddr;

        private String instanceId;

        private String appGroupName;

        /**
         * True unless the seeding constructor copies in a false discovery setting.
         */
        private boolean enabledOnInit = true;

        /**
         * Defaults to NetworkUtil's local hostname. It goes into every URL that InstanceConfig
         * builds and into the derived instance id.
         */
        private String hostname = NetworkUtil.LOCAL_HOSTNAME;

        /**
         * Defaults to NetworkUtil's local IP. It is registered as the instance's IP address, which
         * EurekaAppDiscoveryClient puts into the URI of each instance it finds.
         */
        private String ipAddr = NetworkUtil.LOCAL_ADDRESS_IP;

        /**
         * A LinkedHashMap keeps entries in insertion order. The map itself is handed to Eureka as
         * the metadata map.
         */
        private Map<String, String> metadata = new LinkedHashMap<>();

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getVipAddr() {
            return vipAddr;
        }

        public void setVipAddr(String vipAddr) {
            this.vipAddr = vipAddr;
        }

        public String getInstanceId() {
            return instanceId;
        }

        public void setInstanceId(String instanceId) {
            this.instanceId = instanceId;
        }

        public String getAppGroupName() {
            return appGroupName;
        }

        public void setAppGroupName(String appGroupName) {
            this.appGroupName = appGroupName;
        }

        public boolean isEnabledOnInit() {
            return enabledOnInit;
        }

        public void setEnabledOnInit(boolean enabledOnInit) {
            this.enabledOnInit = enabledOnInit;
        }

        public String getHostname() {
            return hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public String getIpAddr() {
            return ipAddr;
        }

        public void setIpAddr(String ipAddr) {
            this.ipAddr = ipAddr;
        }

        public Map<String, String> getMetadata() {
            return metadata;
        }

        public void setMetadata(Map<String, String> metadata) {
            this.metadata = metadata;
        }
    }
}
