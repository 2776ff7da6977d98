/*
 * Applies when the Feign-enabled condition matches and feign.Client is present. It declares one
 * properties bean bound to the feign prefix and one bound to feign.http2client. It also imports
 * Http2ClientFeignConsumerConfiguration, whose constructor takes the FeignConfigProperties bean
 * from here. Both properties beans yield to user-defined beans of the same type.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;

/**
 * 基于JDK11+JDK11标准http2客户端的Feign客户端的自动配置
 */
@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnClass(Client.class)
@ImportAutoConfiguration(Http2ClientFeignConsumerConfiguration.class)
public class FeignConsumerJava11AutoConfiguration {
    /**
     * With ignoreInvalidFields set, values that cannot be converted to a field's type are skipped
     * instead of failing binding.
     */
    @ConditionalOnMissingBean
    @Bean
    @ConfigurationProperties(prefix = "feign", ignoreInvalidFields = true)
    protected FeignConfigProperties feignConfigProperties() {
        return new FeignConfigProperties();
    }

    /**
     * The bean name comes from the method, feignJdkHttpClientProperties, although its type is
     * FeignHttp2ClientProperties.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "feign.http2client", ignoreInvalidFields = true)
    protected FeignHttp2ClientProperties feignJdkHttpClientProperties() {
        return new FeignHttp2ClientProperties();
    }
}
