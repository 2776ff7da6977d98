/*
 * The application's discovery client: the instances that all its clients find, narrowed by the
 * discovery strategy of the request being served and then by each interceptor.
 */
package org.zenritec.core.bootstrap.discovery.composite;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClientInterceptor;
import org.zenritec.core.bootstrap.discovery.server.AppDiscoveryStrategyContext;

/**
 * Merges the instances from every discovery client, keeps those that match the current request's
 * strategy, then lets each interceptor narrow the list in turn.
 */
public class CompositeAppDiscoveryClient implements AppDiscoveryClient {

    private final List<AppDiscoveryClient> discoveryClients;

    /**
     * Stays empty when no interceptor beans exist, because the optional autowiring then never
     * calls the setter.
     */
    private List<AppDiscoveryClientInterceptor> interceptors = new ArrayList<>();

    public CompositeAppDiscoveryClient(List<AppDiscoveryClient> discoveryClients) {
        this.discoveryClients = discoveryClients;
    }

    @Autowired(required = false)
    public void setInterceptors(List<AppDiscoveryClientInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    @Override
    public List<AppInstance> getInstances(String serviceId) {
        // Clients are concatenated in list order, so duplicates across clients are kept. Outside a
        // request the strategy is empty and every instance passes.
        List<AppInstance> instances = AppDiscoveryStrategyContext.select(discoveryClients.stream()
                .flatMap(client -> client.getInstances(serviceId).stream()).collect(Collectors.toList()),
                AppDiscoveryStrategyContext.get());
        for (AppDiscoveryClientInterceptor interceptor : interceptors) {
            // Each interceptor gets the previous one's output, so their order matters; routing
            // narrows only what the strategy already kept.
            instances = interceptor.intercept(serviceId, instances);
        }
        return instances;
    }
}
