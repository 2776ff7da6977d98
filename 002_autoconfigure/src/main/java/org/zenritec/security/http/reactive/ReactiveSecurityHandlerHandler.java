/*
 * The WebFlux side of the platform's HTTP guards. Made, it puts the configured auth, basic and sign
 * paths in the registry, beside those of the application's code, and leaves them out of the token
 * guard, as the servlet configuration does; it refuses a request with 401 and a JSON body.
 */
package org.zenritec.security.http.reactive;

import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.SignSecure;
import org.zenritec.security.registry.SecurityRegistry;

import reactor.core.publisher.Mono;

public class ReactiveSecurityHandlerHandler implements ReactiveSecurityHandler {

    public ReactiveSecurityHandlerHandler(SecurityRegistry registry, SecurityHttpInfo httpInfo) {
        registry.addAuthPatterns(httpInfo.getAuth()).addBasicPatterns(httpInfo.getBasic()).addSignPatterns(httpInfo.getSign());
        registry.excludePathPatterns(registry.getAuthSecures().stream().map(AuthSecure::getPattern).collect(Collectors.toList()))
                .excludePathPatterns(registry.getBasicSecures().stream().map(BasicSecure::getPattern).collect(Collectors.toList()))
                .excludePathPatterns(registry.getSignSecures().stream().map(SignSecure::getPattern).collect(Collectors.toList()));
    }

    @Override
    public Mono<Void> refuse(ServerWebExchange exchange, String reason) {
        exchange.getResponse().setStatusCode(HttpStatus.UNAUTHORIZED);
        exchange.getResponse().getHeaders().setContentType(MediaType.APPLICATION_JSON);
        byte[] body = ("{\"code\":401,\"message\":\"" + reason + "\"}").getBytes(StandardCharsets.UTF_8);
        return exchange.getResponse().writeWith(Mono.just(exchange.getResponse().bufferFactory().wrap(body)));
    }
}
