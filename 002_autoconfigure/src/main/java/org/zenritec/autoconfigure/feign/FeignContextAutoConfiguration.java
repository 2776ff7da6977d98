/*
 * Entry point for Feign setup. When Feign is enabled and its classes are present, it imports the
 * servlet, reactive, OkHttp and Netty configurations, each of which applies its own conditions. It
 * also registers the consumer properties and a target factory.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;

import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.feign.core.annotation.FeignTargetFactory;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;

@ConditionalOnFeignEnabled
@ConditionalOnClass({ Client.class, FeignConsumerClientProviderType.class })
@ImportAutoConfiguration({ ServletFeignContextConfiguration.class, ReactiveFeignContextConfiguration.class,
          OkHttpFeignConsumerConfiguration.class, NettyFeignConsumerConfiguration.class })
public class FeignContextAutoConfiguration {

    @ConditionalOnMissingBean
    @Bean
    @ConfigurationProperties(prefix = "feign.client.consumer", ignoreInvalidFields = true)
    protected FeignConsumerProperties feignConsumerProperties() {
        return new FeignConsumerProperties();
    }

    // The empty anonymous subclass adds nothing to FeignTargetFactory. The fixed name lets other
    // beans look it up by name.
    @Bean(name = "feignSpringBoot.feignTargetFactory")
    protected FeignTargetFactory feignSpringBootTargetFactory() {
        return new FeignTargetFactory() {
        };
    }
}
