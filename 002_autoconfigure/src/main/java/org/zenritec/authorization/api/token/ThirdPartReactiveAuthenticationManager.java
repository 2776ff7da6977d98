/*
 * Loads, reactively, the Authentications of the users signed in with tokens of a third party's
 * type. It is no ReactiveAuthenticationManager, so that it is not taken for the composite one.
 */
package org.zenritec.authorization.api.token;

import org.zenritec.authorization.api.Authentication;

import reactor.core.publisher.Mono;

public interface ThirdPartReactiveAuthenticationManager {

    String getTokenType();

    Mono<Authentication> getByUserId(String userId);
}
