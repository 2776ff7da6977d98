/*
 * For reactive web apps with Feign enabled, builds a ReactiveFeignContextConfigurer and takes from
 * it a Feign RequestInterceptor and a ProviderFeignContextFilter. Each bean backs off if the
 * application already defines one of its type. The reactive web-type condition keeps this class
 * and the servlet configuration from both loading in one application.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;
import feign.RequestInterceptor;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.feign.core.config.ReactiveFeignContextConfigurer;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.core.context.internal.ProviderFeignContextFilter;
import org.zenritec.monitor.metrics.micrometer.prometheus.MetricsFacade;

@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass({ Client.class, FeignConsumerClientProviderType.class })
class ReactiveFeignContextConfiguration {

    public ReactiveFeignContextConfiguration() {
    }

    @Bean
    @ConditionalOnMissingBean
    protected ReactiveFeignContextConfigurer reactiveFeignContextConfigurer() {
        return new ReactiveFeignContextConfigurer();
    }

    @Bean
    @ConditionalOnMissingBean
    protected RequestInterceptor requestInterceptor(ReactiveFeignContextConfigurer reactiveFeignContextConfigurer) {
        // Any RequestInterceptor bean the application defines suppresses this one, because the
        // check is by type.
        return reactiveFeignContextConfigurer.requestInterceptor();
    }

    @Bean
    @ConditionalOnMissingBean
    protected ProviderFeignContextFilter cloudProviderFeignContextFilter(ReactiveFeignContextConfigurer reactiveFeignContextConfigurer,
                                                                         ObjectProvider<MetricsFacade> metricsFacadeProvider) {
        // getIfAvailable returns null when there is no MetricsFacade bean, so the filter is built
        // without metrics instead of startup failing.
        return reactiveFeignContextConfigurer.cloudProviderFeignContextFilter(metricsFacadeProvider.getIfAvailable());
    }
}
