/*
 * Puts the request of each WebFlux exchange in the Reactor context of its processing, under the key
 * ServerHttpRequest.class, so reactive code reads the request and its headers with
 * Mono.subscriberContext().map(context -> context.get(ServerHttpRequest.class)).
 */
package org.zenritec.commons.web;

import org.springframework.core.Ordered;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class ReactiveRequestContextHolderFilter implements WebFilter, Ordered {

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        return chain.filter(exchange).subscriberContext(context -> context.put(ServerHttpRequest.class, exchange.getRequest()));
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
