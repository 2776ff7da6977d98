/*
 * Guards the sign paths (configured and registered): the request's signature.
 */
package org.zenritec.security.http.reactive.interceptor;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;

public class SignInterceptor extends ReactiveSecurityInterceptor {

    public SignInterceptor(SecurityRegistry registry, SecurityHttpInfo httpInfo) {
        super(registry, httpInfo);
    }

    @Override
    protected String refusal(ServerHttpRequest request, SecurityOperations operations) {
        // The headers are read once, so every matching secure is checked against the same
        // timestamp, nonce and signature.
        HttpHeaders headers = request.getHeaders();
        // A missing header reaches checkSign as null, because getFirst returns null for an absent
        // name. Each matching sign secure must accept the request, and the refusal does not say
        // which one failed.
        return registry.getSignSecures().stream().allMatch(secure -> !matches(secure.getPattern(), request)
            || operations.checkSign(headers.getFirst("timestamp"), headers.getFirst("nonce"), headers.getFirst("signature"), secure)) ?
               null : "Bad signature";
    }
}
