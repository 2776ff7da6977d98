/*
 * Registers the Feign consumer settings bean and pulls in the servlet, reactive, OkHttp and Netty
 * consumer configurations. It applies only when Feign's Client and the consumer client provider
 * are on the classpath and the consumer condition passes, and each imported configuration then
 * applies its own conditions.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignConsumerEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;

/**
 * 用于开启消费者的feign配置
 * <p>
 */
@SpringBootConfiguration
@ConditionalOnFeignConsumerEnabled
@ConditionalOnClass( { Client.class, FeignConsumerClientProviderType.class })
@ImportAutoConfiguration(value = {
    ServletFeignConsumerConfiguration.class,
    ReactiveFeignConsumerConfiguration.class,
    OkHttpFeignConsumerConfiguration.class,
    NettyFeignConsumerConfiguration.class })
public class FeignConsumerAutoConfiguration {

    // Bound from properties under feign.client.consumer, and values that fail to convert are
    // skipped rather than failing startup. An application-defined bean of this type replaces this
    // one.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "feign.client.consumer", ignoreInvalidFields = true)
    protected FeignConsumerProperties feignConsumerProperties() {
        return new FeignConsumerProperties();
    }


}
