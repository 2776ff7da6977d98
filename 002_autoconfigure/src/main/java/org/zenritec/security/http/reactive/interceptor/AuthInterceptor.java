/*
 * Guards the auth paths (configured and registered): a valid token of one of the roles.
 */
package org.zenritec.security.http.reactive.interceptor;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;

public class AuthInterceptor extends ReactiveSecurityInterceptor {

    public AuthInterceptor(SecurityRegistry registry, SecurityHttpInfo httpInfo) {
        super(registry, httpInfo);
    }

    @Override
    protected String refusal(ServerHttpRequest request, SecurityOperations operations) {
        // Each auth secure whose pattern matches the path must pass checkAuth with the
        // Authorization header, and one failure refuses the request. A path that no pattern
        // matches, or an empty registry, lets the request go on, because allMatch over no
        // applicable secure is true.
        return registry.getAuthSecures().stream().allMatch(secure -> !matches(secure.getPattern(), request)
            || operations.checkAuth(request.getHeaders().getFirst(HttpHeaders.AUTHORIZATION), secure)) ? null : "Not authorized";
    }
}
