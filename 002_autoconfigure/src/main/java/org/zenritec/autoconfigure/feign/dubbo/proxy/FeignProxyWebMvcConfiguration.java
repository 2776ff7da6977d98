/*
 * Registers the Feign proxy request handling for servlet (Spring MVC) applications. The configurer
 * bean wraps the bean factory and MVC's RequestMappingHandlerAdapter, and the handler mapping bean
 * is produced by that configurer. Ordering after WebMvcAutoConfiguration makes the MVC adapter
 * available for injection.
 */
package org.zenritec.autoconfigure.feign.dubbo.proxy;

import feign.Client;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignProxyEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.dubbo.FeignDubbo;
import org.zenritec.feign.dubbo.config.FeignProxyServletConfigurer;

/**
 * This applies only in a servlet web application; it mirrors the WebFlux configuration, which has
 * no ReactiveAdapterRegistry.
 */
@ConditionalOnFeignProxyEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@AutoConfigureAfter(WebMvcAutoConfiguration.class)
@ConditionalOnClass({Client.class, FeignConsumerClientProviderType.class, FeignDubbo.class})
public class FeignProxyWebMvcConfiguration {

    // A user-supplied FeignProxyServletConfigurer bean suppresses this one, and the mapping below
    // then uses the user's instance.
    @Bean
    @ConditionalOnMissingBean
    protected FeignProxyServletConfigurer fignProxyConfigurer(ConfigurableBeanFactory beanFactory,
                                                       RequestMappingHandlerAdapter adapter) {
        return new FeignProxyServletConfigurer(beanFactory, adapter);
    }

    // The mapping comes from the injected configurer, so it sees the same bean factory and
    // adapter.
    @Bean
    @ConditionalOnMissingBean
    protected FeignProxyServletConfigurer.FeignProxyRequestHandlerMapping feignProxyRequestHandlerMapping(FeignProxyServletConfigurer fignProxyConfigurer) {
        return fignProxyConfigurer.feignProxyRequestHandlerMapping();
    }
}
