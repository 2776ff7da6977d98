/*
 * Tags the trace span of each reactive request with the infra role that the request names in its
 * header, as the servlet filter does.
 */
package org.zenritec.loadbalancer.ribbon.filter;

import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class InfraRoleWebFilter implements WebFilter {

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        InfraRoleServletFilter.tag(exchange.getRequest().getHeaders().getFirst(InfraRoleServletFilter.INFRA_ROLE));
        return chain.filter(exchange);
    }
}
