/*
 * The discovery client of a reactive application: the instances that all its clients find,
 * narrowed by the discovery strategy in the Reactor context of the request being served.
 */
package org.zenritec.core.bootstrap.discovery.composite.reactive;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.ReactiveAppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.server.AppDiscoveryStrategyContext;

import reactor.core.publisher.Flux;

public class ReactiveCompositeAppDiscoveryClient implements ReactiveAppDiscoveryClient {

    private final List<ReactiveAppDiscoveryClient> discoveryClients;

    public ReactiveCompositeAppDiscoveryClient(List<ReactiveAppDiscoveryClient> discoveryClients) {
        this.discoveryClients = discoveryClients;
    }

    @Override
    public Flux<AppInstance> getInstances(String serviceId) {
        return Flux.deferWithContext(context -> Flux.fromIterable(discoveryClients)
                .concatMap(client -> client.getInstances(serviceId)).collectList()
                .flatMapIterable(instances -> AppDiscoveryStrategyContext.select(instances,
                        context.<Map<String, String>>getOrDefault(AppDiscoveryStrategyContext.class, Collections.emptyMap()))));
    }
}
