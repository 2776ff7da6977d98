/*
 * Puts a trace id on each WebFlux request: the one its trace header brings, else a new one; the id
 * is in the log context of the exchange (its Reactor context, key "traceId") and in the response's
 * trace header; the id and the request are also bound to the thread that serves the exchange until
 * it ends, for the log publishers called there.
 */
package org.zenritec.log.filter;

import java.util.UUID;

import org.slf4j.MDC;
import org.springframework.context.ApplicationContext;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.log.config.PlatformRequestLogInfo;
import org.zenritec.log.publisher.AbstractLogPublisher;

import reactor.core.publisher.Mono;

public class ReactiveLogTraceFilter implements WebFilter {

    private final ApplicationContext applicationContext;

    public ReactiveLogTraceFilter(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        String header = applicationContext.getBean(PlatformRequestLogInfo.class).getTraceHeader();
        String given = exchange.getRequest().getHeaders().getFirst(header);
        String traceId = StringUtils.hasText(given) ? given : UUID.randomUUID().toString().replace("-", "");
        exchange.getResponse().getHeaders().set(header, traceId);
        MDC.put(AbstractLogPublisher.TRACE_ID, traceId);
        AbstractLogPublisher.REACTIVE_REQUEST.set(exchange.getRequest());
        return chain.filter(exchange).subscriberContext(context -> context.put(AbstractLogPublisher.TRACE_ID, traceId))
            .doFinally(signal -> {
                MDC.remove(AbstractLogPublisher.TRACE_ID);
                AbstractLogPublisher.REACTIVE_REQUEST.remove();
            });
    }
}
