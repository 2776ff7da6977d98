/*
 * Guards the basic paths (configured and registered): their HTTP Basic credentials.
 */
package org.zenritec.security.http.reactive.interceptor;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;

public class BasicInterceptor extends ReactiveSecurityInterceptor {

    public BasicInterceptor(SecurityRegistry registry, SecurityHttpInfo httpInfo) {
        super(registry, httpInfo);
    }

    @Override
    protected String refusal(ServerHttpRequest request, SecurityOperations operations) {
        // A request goes on, with null, only when every basic secure whose pattern matches its
        // path accepts its Authorization header. With no matching or no registered secure,
        // allMatch is true. If two secures match and one check fails, the refusal text is
        // returned.
        return registry.getBasicSecures().stream().allMatch(secure -> !matches(secure.getPattern(), request)
            || operations.checkBasic(request.getHeaders().getFirst(HttpHeaders.AUTHORIZATION), secure)) ? null : "Bad Basic credentials";
    }
}
