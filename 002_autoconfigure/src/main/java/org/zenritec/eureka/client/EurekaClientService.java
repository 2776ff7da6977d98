/*
 * Makes the Eureka client of this instance from the Eureka settings: it registers the instance
 * with the configured server, renews it, and fetches the registry at the configured interval.
 */
package org.zenritec.eureka.client;

import java.util.List;

import com.netflix.discovery.DefaultEurekaClientConfig;
import com.netflix.discovery.DiscoveryClient;
import com.netflix.discovery.EurekaClient;

import org.zenritec.eureka.base.EurekaApplicationService;
import org.zenritec.eureka.base.config.EurekaInfo;

public class EurekaClientService {

    private final EurekaInfo eurekaInfo;

    public EurekaClientService(EurekaInfo eurekaInfo) {
        this.eurekaInfo = eurekaInfo;
    }

    public EurekaClient createEurekaClient() {
        EurekaInfo.Client client = eurekaInfo.getClient();
        return new DiscoveryClient(new EurekaApplicationService(eurekaInfo).getApplicationInfoManager(),
                new DefaultEurekaClientConfig() {

                    @Override
                    public List<String> getEurekaServerServiceUrls(String zone) {
                        return List.of(client.getServiceUrl());
                    }

                    @Override
                    public int getRegistryFetchIntervalSeconds() {
                        return client.getRegistryFetchIntervalSeconds();
                    }

                    @Override
                    public int getInitialInstanceInfoReplicationIntervalSeconds() {
                        return client.getInitialInstanceInfoReplicationIntervalSeconds();
                    }
                });
    }
}
