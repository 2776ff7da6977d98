/*
 * Supplies the servlet-side Feign consumer configurer and, from it, a Spring MVC contract. It is
 * active only in a servlet web application with Feign's Client and the consumer client provider
 * present and the consumer condition satisfied.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.convert.ConversionService;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignConsumerEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.core.annotation.mvc.SpringMvcContract;
import org.zenritec.feign.core.config.ServletFeignConsumerConfigurer;

/**
 * servlet Feign Consumer 设置
 * <p>
 */
@SpringBootConfiguration
@ConditionalOnFeignConsumerEnabled
@ConditionalOnWebApplication( type = ConditionalOnWebApplication.Type.SERVLET )
@ConditionalOnClass( { Client.class, FeignConsumerClientProviderType.class })
class ServletFeignConsumerConfiguration {

    public ServletFeignConsumerConfiguration() {}

    @Bean
    @ConditionalOnMissingBean
    protected ServletFeignConsumerConfigurer servletFeignConsumerConfigurer() {
        return new ServletFeignConsumerConfigurer();
    }

    // Registered as defaultFeignConsumerWebMvcContract and skipped if any SpringMvcContract bean
    // already exists. The conversion service is passed as an ObjectProvider qualified by
    // mvcConversionService, so it is not looked up here, and its absence does not stop this bean
    // from being created. The configurer decides how the provider is used.
    @Bean("defaultFeignConsumerWebMvcContract")
    @ConditionalOnMissingBean
    protected SpringMvcContract springMvcContract( ServletFeignConsumerConfigurer servletFeignConsumerConfigurer,
        @Qualifier("mvcConversionService")
            ObjectProvider<ConversionService> objectProvider ) {
        return servletFeignConsumerConfigurer.springMvcContract(objectProvider);
    }

}
