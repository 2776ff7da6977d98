/*
 * Registers the Feign proxy request handling for reactive WebFlux applications. The configurer
 * bean wraps the bean factory, WebFlux's RequestMappingHandlerAdapter and the
 * ReactiveAdapterRegistry. The handler mapping bean is then taken from that configurer, so the
 * configurer must exist before the mapping. Ordering after WebFluxAutoConfiguration makes the
 * adapter and registry available for injection.
 */
package org.zenritec.autoconfigure.feign.dubbo.proxy;

import feign.Client;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.reactive.WebFluxAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.core.ReactiveAdapterRegistry;
import org.springframework.web.reactive.result.method.annotation.RequestMappingHandlerAdapter;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignProxyEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.dubbo.FeignDubbo;
import org.zenritec.feign.dubbo.config.FeignProxyReactiveConfigurer;

/**
 * This applies only in a reactive web application with the Feign proxy flag on and the Feign and
 * Dubbo classes present; a servlet application uses the WebMvc variant instead.
 */
@ConditionalOnFeignProxyEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@AutoConfigureAfter(WebFluxAutoConfiguration.class)
@ConditionalOnClass({Client.class, FeignConsumerClientProviderType.class, FeignDubbo.class})
public class FeignProxyWebFluxConfiguration {

    // A user-defined FeignProxyReactiveConfigurer replaces this one, and the mapping bean below
    // then comes from the user's instance.
    @Bean
    @ConditionalOnMissingBean
    protected FeignProxyReactiveConfigurer fignProxyConfigurer(ConfigurableBeanFactory beanFactory,
                                                       RequestMappingHandlerAdapter adapter,
                                                       ReactiveAdapterRegistry reactiveAdapterRegistr) {
        return new FeignProxyReactiveConfigurer(beanFactory, adapter, reactiveAdapterRegistr);
    }

    // The mapping is built by the configurer rather than constructed here, so it shares the
    // configurer's bean factory and adapter.
    @Bean
    @ConditionalOnMissingBean
    protected FeignProxyReactiveConfigurer.FeignProxyRequestHandlerMapping feignProxyRequestHandlerMapping(FeignProxyReactiveConfigurer fignProxyConfigurer) {
        return fignProxyConfigurer.feignProxyRequestHandlerMapping();
    }
}
