/*
 * Takes the discovery strategy of each servlet request from its headers and keeps it while the
 * request is served.
 */
package org.zenritec.core.bootstrap.discovery.server;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryStrategyInfo;

/**
 * Keeps each servlet request's discovery strategy for as long as the filter chain runs, so
 * discovery calls made while serving the request pick matching instances.
 */
public class AppDiscoveryStrategyServletFilter extends OncePerRequestFilter {

    private final AppDiscoveryStrategyInfo strategyInfo;

    public AppDiscoveryStrategyServletFilter(AppDiscoveryStrategyInfo strategyInfo) {
        this.strategyInfo = strategyInfo;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // Headers are collected name by name with all their values, and a name seen twice keeps
        // its first list. fromHeaders then keeps only names starting with the prefix, each with
        // its first value: x-discovery-version: v2 gives version=v2.
        Map<String, List<String>> headers = Collections.list(request.getHeaderNames()).stream()
                .collect(Collectors.toMap(Function.identity(), name -> Collections.list(request.getHeaders(name)),
                        (first, second) -> first));
        AppDiscoveryStrategyContext.set(AppDiscoveryStrategyContext.fromHeaders(headers, strategyInfo.getHeaderPrefix()));
        try {
            filterChain.doFilter(request, response);
        } finally {
            // Cleared in finally, even when the chain throws, so a pooled thread never carries
            // this strategy into its next request.
            AppDiscoveryStrategyContext.clear();
        }
    }
}
