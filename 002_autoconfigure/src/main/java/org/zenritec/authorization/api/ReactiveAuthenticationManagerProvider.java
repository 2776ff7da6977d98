/*
 * One source of users' Authentications for the composite ReactiveAuthenticationManager; the
 * application supplies them.
 */
package org.zenritec.authorization.api;

import reactor.core.publisher.Mono;

public interface ReactiveAuthenticationManagerProvider {

    /**
     * The user's Authentication; empty when this source doesn't know the user.
     */
    Mono<Authentication> getByUserId(String userId);
}
