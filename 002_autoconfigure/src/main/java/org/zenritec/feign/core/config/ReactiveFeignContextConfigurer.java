/*
 * Makes the consumer's request interceptor, which sends the RPC context of the call being served as
 * headers, and the provider's context filter, which reads it back.
 */
package org.zenritec.feign.core.config;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.zenritec.feign.core.context.FeignRpcContextHolder;
import org.zenritec.feign.core.context.internal.ProviderFeignContextFilter;
import org.zenritec.monitor.metrics.micrometer.prometheus.MetricsFacade;

/**
 * The interceptor and the filter share no state of their own: they meet only through
 * FeignRpcContextHolder, the interceptor writing the context out as request headers and the filter
 * on the provider side reading those headers back into the context.
 */
public class ReactiveFeignContextConfigurer {

    public RequestInterceptor requestInterceptor() {
        return new ContextRequestInterceptor();
    }

    public ProviderFeignContextFilter cloudProviderFeignContextFilter(MetricsFacade metricsFacade) {
        return new ProviderFeignContextFilter(metricsFacade);
    }

    /**
     * apply needs setBeanFactory to have been called first, since it reads the bean factory on
     * every request.
     */
    public static class ContextRequestInterceptor implements RequestInterceptor, BeanFactoryAware {

        private BeanFactory beanFactory;

        @Override
        public void setBeanFactory(BeanFactory beanFactory) {
            this.beanFactory = beanFactory;
        }

        @Override
        public void apply(RequestTemplate template) {
            // The holder bean is looked up on each request, so a subclass bean such as the Istio
            // holder decides the header names; without one a plain holder is used, which prefixes
            // each key, e.g. context {user=7} goes out as header x-rpc-user: 7.
            beanFactory.getBeanProvider(FeignRpcContextHolder.class).getIfAvailable(FeignRpcContextHolder::new)
                .outgoingHeaders().forEach((name, value) -> template.header(name, value));
        }
    }
}
