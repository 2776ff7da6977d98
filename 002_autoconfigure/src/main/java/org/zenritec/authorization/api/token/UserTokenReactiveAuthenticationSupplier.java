/*
 * Supplies, reactively, the Authentication of a signed-in token: the user of the current request's
 * token ("Authorization: Bearer {token}", the request being in the Reactor context), loaded by the
 * third-party manager of the token's type, else by the ReactiveAuthenticationManager.
 */
package org.zenritec.authorization.api.token;

import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.authorization.api.Authentication;
import org.zenritec.authorization.api.ReactiveAuthenticationManager;
import org.zenritec.authorization.api.ReactiveAuthenticationSupplier;

import reactor.core.publisher.Mono;

public class UserTokenReactiveAuthenticationSupplier implements ReactiveAuthenticationSupplier {

    private final UserTokenManager userTokenManager;

    private final ReactiveAuthenticationManager authenticationManager;

    private final List<ThirdPartReactiveAuthenticationManager> thirdPartAuthenticationManagers;

    public UserTokenReactiveAuthenticationSupplier(UserTokenManager userTokenManager, ReactiveAuthenticationManager authenticationManager,
                                                   List<ThirdPartReactiveAuthenticationManager> thirdPartAuthenticationManagers) {
        this.userTokenManager = userTokenManager;
        this.authenticationManager = authenticationManager;
        this.thirdPartAuthenticationManagers = thirdPartAuthenticationManagers;
    }

    @Override
    public Mono<Authentication> get() {
        // Reads the request that an upstream stage stored in the subscriber context under
        // ServerHttpRequest.class; when it is absent, the header is taken as missing and the
        // result is empty.
        return Mono.subscriberContext().flatMap(context -> {
            String authorization = context.<ServerHttpRequest>getOrEmpty(ServerHttpRequest.class)
                .map(request -> request.getHeaders().getFirst(HttpHeaders.AUTHORIZATION)).orElse(null);
            // Uses the same case-sensitive "Bearer " prefix and trim as the servlet supplier, so
            // both parse a header the same way.
            return null != authorization && authorization.startsWith(UserTokenAuthenticationSupplier.BEARER_PREFIX) ?
                   getByToken(authorization.substring(UserTokenAuthenticationSupplier.BEARER_PREFIX.length()).trim()) : Mono.empty();
        });
    }

    @Override
    public Mono<Authentication> get(String userId) {
        // Always goes to the reactive manager and skips the third-party ones.
        return authenticationManager.getByUserId(userId);
    }

    public Mono<Authentication> getByToken(String token) {
        // Mono.justOrEmpty evaluates its argument at once, so the token lookup, and the use it
        // records, happens when getByToken is called, not when the Mono is subscribed. An unknown
        // or expired token gives an empty Mono. Otherwise the first third-party manager of the
        // token's type loads the user, or the reactive manager does when none matches.
        return Mono.justOrEmpty(userTokenManager.getByToken(token)).flatMap(userToken -> thirdPartAuthenticationManagers.stream()
            .filter(thirdPart -> thirdPart.getTokenType().equals(userToken.getType())).findFirst()
            .<ReactiveAuthenticationManager>map(thirdPart -> thirdPart::getByUserId).orElse(authenticationManager)
            .getByUserId(userToken.getUserId()));
    }
}
