/*
 * Supplies the default feign RPC context when feign.enabled is "true" and both feign's Client and
 * FeignConsumerClientProviderType are on the classpath. A DefaultFeignContextConfigurer is
 * registered first, and the FeignRpcContextHolder is then obtained from it. Each bean backs off if
 * the context already has one of its type.
 */
package org.zenritec.autoconfigure.feign.context;

import feign.Client;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.core.context.DefaultFeignContextConfigurer;
import org.zenritec.feign.core.context.FeignRpcContextHolder;

@ConditionalOnFeignEnabled
@ConditionalOnClass({Client.class, FeignConsumerClientProviderType.class})
public class DefaultFeignContextAutoConfiguration {
    @Bean
    @ConditionalOnMissingBean
    protected DefaultFeignContextConfigurer defaultFeignContextConfigurer() {
        return new DefaultFeignContextConfigurer();
    }

    @Bean
    @ConditionalOnMissingBean
    protected FeignRpcContextHolder feignRpcContextHolder(
            DefaultFeignContextConfigurer defaultFeignContextConfigurer) {
        // The configurer is injected as a bean, so a user-supplied DefaultFeignContextConfigurer
        // also decides which holder is built here.
        return defaultFeignContextConfigurer.feignRpcContextHolder();
    }
}
