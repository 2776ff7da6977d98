/*
 * Guards the configured client paths: the credentials of their client.
 */
package org.zenritec.security.http.reactive.interceptor;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;

public class ClientInterceptor extends ReactiveSecurityInterceptor {

    public ClientInterceptor(SecurityRegistry registry, SecurityHttpInfo httpInfo) {
        super(registry, httpInfo);
    }

    @Override
    protected String refusal(ServerHttpRequest request, SecurityOperations operations) {
        // Only the configured client entries count here, not the registry. An entry applies when
        // any of its path patterns matches. Its clientId is then checked against the
        // Client-Authorization header, and when two entries cover one path, both checks must pass.
        return httpInfo.getClient().stream().allMatch(secure -> secure.getPathPatterns().stream().noneMatch(pattern -> matches(pattern, request))
            || operations.checkClient(request.getHeaders().getFirst("Client-Authorization"), secure.getClientId())) ? null : "Not the path's client";
    }
}
