/*
 * Publishes the platform's logs as application events, each with its time, its trace id and, when
 * a servlet or WebFlux request is bound to the thread, the request's method, path and client
 * address.
 */
package org.zenritec.log.publisher;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.MDC;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.log.event.PlatformLogEvent;

public abstract class AbstractLogPublisher implements ApplicationEventPublisherAware {

    // The key of the trace id in the log context.
    public static final String TRACE_ID = "traceId";

    // The WebFlux request that the thread serves (ReactiveLogTraceFilter).
    public static final ThreadLocal<ServerHttpRequest> REACTIVE_REQUEST = new ThreadLocal<>();

    private ApplicationEventPublisher eventPublisher;

    @Override
    public void setApplicationEventPublisher(ApplicationEventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    public void publish(PlatformLogEvent.Kind kind, Map<String, Object> log) {
        log.put("time", System.currentTimeMillis());
        log.putIfAbsent(TRACE_ID, MDC.get(TRACE_ID));
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
            log.put("method", request.getMethod());
            log.putIfAbsent("requestUri", request.getRequestURI());
            log.put("remoteIp", request.getRemoteAddr());
            log.putIfAbsent(TRACE_ID, request.getAttribute(TRACE_ID));
        } else if (null != REACTIVE_REQUEST.get()) {
            ServerHttpRequest request = REACTIVE_REQUEST.get();
            log.put("method", request.getMethodValue());
            log.putIfAbsent("requestUri", request.getPath().value());
            log.put("remoteIp", null == request.getRemoteAddress() ? null : request.getRemoteAddress().getHostString());
        }
        eventPublisher.publishEvent(new PlatformLogEvent(kind, log));
    }
}
