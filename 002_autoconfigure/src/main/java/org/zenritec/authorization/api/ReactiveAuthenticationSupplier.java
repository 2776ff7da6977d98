/*
 * Gives Authentications to the ReactiveAuthenticationHolder.
 */
package org.zenritec.authorization.api;

import reactor.core.publisher.Mono;

public interface ReactiveAuthenticationSupplier {

    /**
     * The Authentication of the user of the current request, found in the Reactor context.
     */
    Mono<Authentication> get();

    Mono<Authentication> get(String userId);
}
