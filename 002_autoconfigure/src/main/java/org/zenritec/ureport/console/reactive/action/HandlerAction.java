/*
 * An action of the reactive UReport console, answering the requests under /ureport{url}.
 */
package org.zenritec.ureport.console.reactive.action;

import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

public interface HandlerAction {

    Mono<Void> execute(ServerWebExchange exchange);

    String url();
}
