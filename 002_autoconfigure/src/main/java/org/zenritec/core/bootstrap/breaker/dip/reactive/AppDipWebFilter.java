/*
 * Stops the reactive requests that the dip rules dip for this instance.
 */
package org.zenritec.core.bootstrap.breaker.dip.reactive;

import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.core.application.AppInstanceOps;

import reactor.core.publisher.Mono;

/**
 * Checks the rules on every request against this instance's current id, which AppInstanceOps looks
 * up on each call.
 */
public class AppDipWebFilter implements WebFilter {

    private final ReactiveAppDipService dipService;

    private final AppInstanceOps appInstanceOps;

    public AppDipWebFilter(ReactiveAppDipService dipService, AppInstanceOps appInstanceOps) {
        this.dipService = dipService;
        this.appInstanceOps = appInstanceOps;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // When the request is dipped, dip has already set the rule's status, and setComplete ends
        // the response with no body and skips the rest of the chain; otherwise the exchange passes
        // on unchanged.
        return dipService.dip(exchange, appInstanceOps.getInstanceId())
                ? exchange.getResponse().setComplete() : chain.filter(exchange);
    }
}
