/*
 * On the provider side, takes the RPC context of each incoming call from its headers into the
 * FeignRpcContextHolder while the call is served: a servlet filter in a servlet application, a web
 * filter in a reactive one, beside what other web filters put there.
 */
package org.zenritec.feign.core.context.internal;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.feign.core.context.FeignRpcContextHolder;
import org.zenritec.monitor.metrics.micrometer.prometheus.MetricsFacade;

import reactor.core.publisher.Mono;

public class ProviderFeignContextFilter extends OncePerRequestFilter implements WebFilter, BeanFactoryAware {

    private BeanFactory beanFactory;

    /**
     * The metrics, when the application has them, are not recorded through yet.
     */
    public ProviderFeignContextFilter(MetricsFacade metricsFacade) {
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    private FeignRpcContextHolder holder() {
        return beanFactory.getBeanProvider(FeignRpcContextHolder.class).getIfAvailable(FeignRpcContextHolder::new);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        FeignRpcContextHolder.setContext(holder().incomingContext(Collections.list(request.getHeaderNames()), request::getHeader));
        try {
            chain.doFilter(request, response);
        } finally {
            FeignRpcContextHolder.clear();
        }
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        Map<String, String> context = new LinkedHashMap<>(FeignRpcContextHolder.getContext());
        context.putAll(holder().incomingContext(exchange.getRequest().getHeaders().keySet(), exchange.getRequest().getHeaders()::getFirst));
        FeignRpcContextHolder.setContext(context);
        return chain.filter(exchange).doFinally(signal -> FeignRpcContextHolder.clear());
    }
}
