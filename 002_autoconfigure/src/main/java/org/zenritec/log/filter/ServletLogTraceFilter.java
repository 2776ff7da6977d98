/*
 * Puts a trace id on each servlet request: the one its trace header brings, else a new one; the id
 * is in the log context (MDC "traceId") while the request is served, in its attribute "traceId"
 * (which its error dispatch keeps), and in the response's trace header.
 */
package org.zenritec.log.filter;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.context.ApplicationContext;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.zenritec.log.config.PlatformRequestLogInfo;
import org.zenritec.log.publisher.AbstractLogPublisher;

public class ServletLogTraceFilter extends OncePerRequestFilter {

    private final ApplicationContext applicationContext;

    public ServletLogTraceFilter(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
        throws ServletException, IOException {
        String header = applicationContext.getBean(PlatformRequestLogInfo.class).getTraceHeader();
        String traceId = request.getHeader(header);
        if (!StringUtils.hasText(traceId)) {
            traceId = UUID.randomUUID().toString().replace("-", "");
        }
        MDC.put(AbstractLogPublisher.TRACE_ID, traceId);
        request.setAttribute(AbstractLogPublisher.TRACE_ID, traceId);
        response.setHeader(header, traceId);
        try {
            chain.doFilter(request, response);
        } finally {
            MDC.remove(AbstractLogPublisher.TRACE_ID);
        }
    }
}
