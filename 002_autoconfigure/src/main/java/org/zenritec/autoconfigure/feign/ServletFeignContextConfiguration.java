/*
 * For servlet web apps with Feign enabled, builds a ServletFeignContextConfigurer and takes from
 * it a request interceptor, a provider context filter and a SpringMvcContract. Each bean backs off
 * if one of its type already exists. The contract is registered as
 * "feignSpringBoot.springContract" and is given a ConversionService provider qualified by
 * "mvcConversionService".
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;
import feign.RequestInterceptor;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.convert.ConversionService;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.feign.core.annotation.mvc.SpringMvcContract;
import org.zenritec.feign.core.config.ServletFeignContextConfigurer;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.core.context.internal.ProviderFeignContextFilter;
import org.zenritec.monitor.metrics.micrometer.prometheus.MetricsFacade;

@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({ Client.class, FeignConsumerClientProviderType.class })
class ServletFeignContextConfiguration {

    public ServletFeignContextConfiguration() {
    }

    @Bean
    @ConditionalOnMissingBean
    protected ServletFeignContextConfigurer servletFeignContextConfigurer() {
        return new ServletFeignContextConfigurer();
    }

    @Bean
    @ConditionalOnMissingBean
    protected RequestInterceptor requestInterceptor(ServletFeignContextConfigurer servletFeignContextConfigurer) {
        // Any RequestInterceptor bean the application defines suppresses this one.
        return servletFeignContextConfigurer.requestInterceptor();
    }

    @Bean
    @ConditionalOnMissingBean
    protected ProviderFeignContextFilter cloudProviderFeignContextFilter(ServletFeignContextConfigurer servletFeignContextConfigurer,
                                                                         ObjectProvider<MetricsFacade> metricsFacadeProvider) {
        // A missing MetricsFacade bean gives null here, so metrics are optional.
        return servletFeignContextConfigurer.cloudProviderFeignContextFilter(metricsFacadeProvider.getIfAvailable());
    }

    @ConditionalOnMissingBean
    @Bean(name = "feignSpringBoot.springContract")
    protected SpringMvcContract springMvcContract(ServletFeignContextConfigurer servletFeignContextConfigurer,
                                                  @Qualifier("mvcConversionService") ObjectProvider<ConversionService> objectProvider) {
        // The provider is passed along unresolved, so the conversion service is looked up only
        // when the configurer asks for it. A missing mvcConversionService bean does not stop this
        // bean from being created.
        return servletFeignContextConfigurer.springMvcContract(objectProvider);
    }
}
