/*
 * Guards every path but those of the other guards, the default ones and the ignored ones: a valid
 * token.
 */
package org.zenritec.security.http.reactive.interceptor;

import java.util.stream.Stream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;

public class TokenInterceptor extends ReactiveSecurityInterceptor {

    public TokenInterceptor(SecurityRegistry registry, SecurityHttpInfo httpInfo) {
        super(registry, httpInfo);
    }

    @Override
    protected String refusal(ServerHttpRequest request, SecurityOperations operations) {
        // Open paths are the union of three sets: the registry's excluded patterns, the default
        // excluded patterns and the configured ignored URLs. The reactive handler puts every auth,
        // basic and sign pattern among the excluded ones, so those paths answer only to their own
        // guards. One match is enough.
        boolean open = Stream.of(registry.getExcludePatterns(), registry.getDefaultExcludePatterns(), httpInfo.getIgnoredUrls())
                             .flatMap(patterns -> patterns.stream()).anyMatch(pattern -> matches(pattern, request));
        // Because the || short-circuits, an open path never reaches getClaims. Any other request
        // is let through only when getClaims returns non-null for its Authorization header, and
        // the claims themselves are not inspected.
        return open || null != operations.getClaims(request.getHeaders().getFirst(HttpHeaders.AUTHORIZATION)) ? null : "No valid token";
    }
}
