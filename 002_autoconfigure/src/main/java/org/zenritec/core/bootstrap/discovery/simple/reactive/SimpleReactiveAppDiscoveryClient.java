/*
 * Simple discovery for a reactive application: the configured instances as a Flux.
 */
package org.zenritec.core.bootstrap.discovery.simple.reactive;

import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.ReactiveAppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.simple.SimpleAppDiscoveryClient;

import reactor.core.publisher.Flux;

/**
 * Adapts the blocking simple discovery client to the reactive interface by wrapping one that it
 * builds from the reactive settings.
 */
public class SimpleReactiveAppDiscoveryClient implements ReactiveAppDiscoveryClient {

    private final SimpleAppDiscoveryClient discoveryClient;

    public SimpleReactiveAppDiscoveryClient(SimpleReactiveAppDiscoveryInfo discoveryInfo) {
        // The reactive settings extend the blocking ones, so they can be passed directly to the
        // blocking client.
        this.discoveryClient = new SimpleAppDiscoveryClient(discoveryInfo);
    }

    @Override
    public Flux<AppInstance> getInstances(String serviceId) {
        // Flux.defer postpones the lookup until subscription, so each subscriber gets the
        // instances as the blocking client lists them at that moment, not when the Flux was
        // assembled.
        return Flux.defer(() -> Flux.fromIterable(discoveryClient.getInstances(serviceId)));
    }
}
