/*
 * Loads the Authentication of a user, reactively.
 */
package org.zenritec.authorization.api;

import reactor.core.publisher.Mono;

public interface ReactiveAuthenticationManager {

    /**
     * The user's Authentication; empty when there is no such user.
     */
    Mono<Authentication> getByUserId(String userId);
}
