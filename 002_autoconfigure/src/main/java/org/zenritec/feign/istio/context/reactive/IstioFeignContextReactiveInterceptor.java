/*
 * In a reactive application, puts the Istio headers of each incoming call (those of the coprocessor
 * beans) into the RPC context while the call is served, beside what the context holds already.
 */
package org.zenritec.feign.istio.context.reactive;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.feign.core.context.FeignRpcContextHolder;
import org.zenritec.feign.istio.context.IstioBasicContextCoprocessor;

import reactor.core.publisher.Mono;

public class IstioFeignContextReactiveInterceptor implements WebFilter, BeanFactoryAware {

    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        Map<String, String> context = new LinkedHashMap<>(FeignRpcContextHolder.getContext());
        beanFactory.getBeanProvider(IstioBasicContextCoprocessor.class)
            .forEach(coprocessor -> context.putAll(coprocessor.copy(exchange.getRequest().getHeaders()::getFirst)));
        FeignRpcContextHolder.setContext(context);
        return chain.filter(exchange).doFinally(signal -> FeignRpcContextHolder.clear());
    }
}
