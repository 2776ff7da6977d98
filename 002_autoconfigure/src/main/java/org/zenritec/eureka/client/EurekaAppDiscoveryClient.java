/*
 * Discovery through Eureka: the instances registered under a service's VIP address.
 */
package org.zenritec.eureka.client;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import com.netflix.discovery.EurekaClient;

import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;

public class EurekaAppDiscoveryClient implements AppDiscoveryClient {

    private final EurekaClient eurekaClient;

    public EurekaAppDiscoveryClient(EurekaClient eurekaClient) {
        this.eurekaClient = eurekaClient;
    }

    @Override
    public List<AppInstance> getInstances(String serviceId) {
        // The false asks for non-secure VIP address matches. If no instance is registered under
        // the id, the result is an empty list.
        return eurekaClient.getInstancesByVipAddress(serviceId, false).stream().map(info -> {
            AppInstance instance = new AppInstance();
            // Records the id as it was asked for, not the name the instance registered with.
            instance.setAppServiceId(serviceId);
            instance.setAppUri(URI.create("http://" + info.getIPAddr() + ":" + info.getPort()));
            // Copies the registered metadata into the instance's own map, adding to whatever that
            // map already holds.
            instance.getMetadata().putAll(info.getMetadata());
            return instance;
        }).collect(Collectors.toList());
    }
}
