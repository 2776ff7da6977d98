/*
 * Takes the discovery strategy of each reactive request from its headers and keeps it in the
 * Reactor context of the request's handling.
 */
package org.zenritec.core.bootstrap.discovery.server;

import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryStrategyInfo;

import reactor.core.publisher.Mono;

public class AppDiscoveryStrategyReactiveFilter implements WebFilter {

    private final AppDiscoveryStrategyInfo strategyInfo;

    public AppDiscoveryStrategyReactiveFilter(AppDiscoveryStrategyInfo strategyInfo) {
        this.strategyInfo = strategyInfo;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        return chain.filter(exchange).subscriberContext(context -> context.put(AppDiscoveryStrategyContext.class,
                AppDiscoveryStrategyContext.fromHeaders(exchange.getRequest().getHeaders(), strategyInfo.getHeaderPrefix())));
    }
}
