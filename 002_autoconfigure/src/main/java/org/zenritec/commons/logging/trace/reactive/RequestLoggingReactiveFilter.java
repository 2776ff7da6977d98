/*
 * Logs each WebFlux request when it arrives (method, URI with its query, client address), tagged
 * with the application's id.
 */
package org.zenritec.commons.logging.trace.reactive;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.commons.logging.config.LoggingMessageInfo;

import reactor.core.publisher.Mono;

/**
 * Only logs on arrival and passes the exchange on unchanged; the matching response line comes from
 * ResponseLoggingReactiveFilter, which reads the same order setting.
 */
public class RequestLoggingReactiveFilter implements WebFilter, Ordered {

    private static final Logger LOGGER = LoggerFactory.getLogger(RequestLoggingReactiveFilter.class);

    /**
     * The context's id tags every line, so lines from several applications in one log can be told
     * apart.
     */
    private final ApplicationContext applicationContext;

    private final LoggingMessageInfo loggingMessageInfo;

    public RequestLoggingReactiveFilter(ApplicationContext applicationContext, LoggingMessageInfo loggingMessageInfo) {
        this.applicationContext = applicationContext;
        this.loggingMessageInfo = loggingMessageInfo;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        ServerHttpRequest request = exchange.getRequest();
        // Raw path and raw query keep their percent-encoding; "?" and the query are added only
        // when a query exists, so /a?x=1 logs as "/a?x=1" and /a logs as "/a", never "/a?".
        LOGGER.info("[{}] request {} {} from {}", applicationContext.getId(), request.getMethod(), request.getURI().getRawPath()
            + (null == request.getURI().getRawQuery() ? "" : "?" + request.getURI().getRawQuery()), request.getRemoteAddress());
        return chain.filter(exchange);
    }

    @Override
    public int getOrder() {
        // Read from the shared settings on each call; the default HIGHEST_PRECEDENCE places this
        // filter ahead of the others.
        return loggingMessageInfo.getFilterOrder();
    }
}
