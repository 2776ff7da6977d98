/*
 * Supplies a FeignConfigProperties bean bound from the "feign" prefix, unless one already exists,
 * when Feign is enabled and the Feign client and provider-type classes are present.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;

@ConditionalOnFeignEnabled
@ConditionalOnClass({ Client.class, FeignConsumerClientProviderType.class })
public class FeignClientConfiguration {

    @ConditionalOnMissingBean
    @Bean
    @ConfigurationProperties(prefix = "feign", ignoreInvalidFields = true)
    protected FeignConfigProperties feignConfigProperties() {
        return new FeignConfigProperties();
    }
}
