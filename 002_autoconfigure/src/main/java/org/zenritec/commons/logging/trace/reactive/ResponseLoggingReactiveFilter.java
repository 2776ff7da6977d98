/*
 * Logs the response of each WebFlux request when its processing ends (status, time taken), tagged
 * with the application's id.
 */
package org.zenritec.commons.logging.trace.reactive;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.commons.logging.config.LoggingMessageInfo;

import reactor.core.publisher.Mono;

/**
 * The response line is written from doFinally, so it appears whether the chain completes, fails or
 * is cancelled.
 */
public class ResponseLoggingReactiveFilter implements WebFilter, Ordered {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResponseLoggingReactiveFilter.class);

    private final ApplicationContext applicationContext;

    private final LoggingMessageInfo loggingMessageInfo;

    public ResponseLoggingReactiveFilter(ApplicationContext applicationContext, LoggingMessageInfo loggingMessageInfo) {
        this.applicationContext = applicationContext;
        this.loggingMessageInfo = loggingMessageInfo;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // Taken when filter is called, before the rest of the chain runs, so the logged time
        // covers everything up to the final signal.
        long start = System.currentTimeMillis();
        return chain.filter(exchange).doFinally(signal -> {
            // A response whose status nobody set goes out as 200 OK.
            HttpStatus status = exchange.getResponse().getStatusCode();
            // Unlike the request line, only the raw path is logged, without the query; for
            // example, a start of 1000 and a final signal at 1250 log "in 250 ms".
            LOGGER.info("[{}] response {} {} {} in {} ms", applicationContext.getId(), exchange.getRequest().getMethod(),
                exchange.getRequest().getURI().getRawPath(), null == status ? HttpStatus.OK : status, System.currentTimeMillis() - start);
        });
    }

    @Override
    public int getOrder() {
        // Same setting as the request filter; lower values run earlier, so the default wraps the
        // rest of the chain and the timing covers it.
        return loggingMessageInfo.getFilterOrder();
    }
}
