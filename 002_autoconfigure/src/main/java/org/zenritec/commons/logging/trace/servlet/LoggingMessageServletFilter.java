/*
 * Logs each servlet request when it arrives (method, URI with its query, client address) and its
 * response when it is sent (status, time taken), tagged with the application's id.
 */
package org.zenritec.commons.logging.trace.servlet;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;
import org.zenritec.commons.logging.config.LoggingMessageInfo;

/**
 * OncePerRequestFilter runs the body once per request, so a forward within the same request does
 * not log a second pair of lines.
 */
public class LoggingMessageServletFilter extends OncePerRequestFilter implements Ordered {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingMessageServletFilter.class);

    private final ApplicationContext applicationContext;

    private final LoggingMessageInfo loggingMessageInfo;

    public LoggingMessageServletFilter(ApplicationContext applicationContext, LoggingMessageInfo loggingMessageInfo) {
        this.applicationContext = applicationContext;
        this.loggingMessageInfo = loggingMessageInfo;
    }

    @Override
    public int getOrder() {
        // Lower values run earlier; the default HIGHEST_PRECEDENCE puts this filter outermost, so
        // its timing covers the filters behind it.
        return loggingMessageInfo.getFilterOrder();
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
        throws ServletException, IOException {
        // Built once and used in both lines; for example, /orders with the query page=2 becomes
        // /orders?page=2, and without a query it stays /orders.
        String uri = null == request.getQueryString() ? request.getRequestURI() : request.getRequestURI() + "?" + request.getQueryString();
        long start = System.currentTimeMillis();
        LOGGER.info("[{}] request {} {} from {}", applicationContext.getId(), request.getMethod(), uri, request.getRemoteAddr());
        // Starts true and is cleared only after doFilter returns normally, so an exception leaves
        // it true and the finally block logs 500 instead of response.getStatus(), which may still
        // read 200 at that point.
        boolean failed = true;
        try {
            chain.doFilter(request, response);
            failed = false;
        } finally {
            // an exception that passes through here is answered with 500 after this filter
            LOGGER.info("[{}] response {} {} {} in {} ms", applicationContext.getId(), request.getMethod(), uri,
                failed ? HttpServletResponse.SC_INTERNAL_SERVER_ERROR : response.getStatus(), System.currentTimeMillis() - start);
        }
    }
}
