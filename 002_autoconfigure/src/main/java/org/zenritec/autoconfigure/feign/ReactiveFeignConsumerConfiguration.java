/*
 * Supplies the reactive Feign consumer configurer. It is active only in a reactive web application
 * with Feign's Client and the consumer client provider present and the consumer condition
 * satisfied. The servlet counterpart covers servlet applications, so at most one of the two
 * applies.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignConsumerEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.core.config.ReactiveFeignConsumerConfigurer;

/**
 * reactive Feign Consumer 设置
 * <p>
 */
@SpringBootConfiguration
@ConditionalOnFeignConsumerEnabled
@ConditionalOnWebApplication( type = ConditionalOnWebApplication.Type.REACTIVE )
@ConditionalOnClass( { Client.class, FeignConsumerClientProviderType.class })
class ReactiveFeignConsumerConfiguration {

    public ReactiveFeignConsumerConfiguration() {}

    // Created only if the context has no other bean of this type, so an application can supply its
    // own.
    @Bean
    @ConditionalOnMissingBean
    protected ReactiveFeignConsumerConfigurer reactiveFeignConsumerConfigurer() {
        return new ReactiveFeignConsumerConfigurer();
    }

}
