/*
 * The discovery client of a reactive application: the same answers as a Flux.
 */
package org.zenritec.core.bootstrap.discovery;

import org.zenritec.core.application.AppInstance;

import reactor.core.publisher.Flux;

public interface ReactiveAppDiscoveryClient {

    Flux<AppInstance> getInstances(String serviceId);
}
