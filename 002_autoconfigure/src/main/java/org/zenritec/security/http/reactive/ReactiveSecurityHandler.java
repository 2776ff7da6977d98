/*
 * The WebFlux side of the platform's HTTP guards: answers the requests they refuse.
 */
package org.zenritec.security.http.reactive;

import org.springframework.web.server.ServerWebExchange;
import org.zenritec.security.http.SecurityHandler;

import reactor.core.publisher.Mono;

public interface ReactiveSecurityHandler extends SecurityHandler {

    Mono<Void> refuse(ServerWebExchange exchange, String reason);
}
