/*
 * Runs reactive work under a lock of a key: the Monos and Fluxes of one key run one after another,
 * those of different keys freely.
 */
package org.zenritec.reactor.lock.core;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ReactiveLockRegistry {

    <T> Mono<T> lock(String key, Mono<T> mono);

    <T> Flux<T> lock(String key, Flux<T> flux);
}
