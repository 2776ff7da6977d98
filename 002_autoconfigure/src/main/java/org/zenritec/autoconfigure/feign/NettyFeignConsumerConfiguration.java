/*
 * Registers a Netty-based Feign client when Feign and its Netty switch are enabled, the Netty
 * classes are present, and feign.provider is "netty" in any case or unset. A configurer built from
 * FeignConfigProperties creates the client, which is registered under the shared name
 * "feignSpringBoot.feignClient".
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignNettyEnabled;
import org.zenritec.client.netty.http.NettyHttpClient;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.netty.NettyFeignClient;
import org.zenritec.feign.netty.config.NettyFeignConsumerConfigurer;
import org.zenritec.netty.http.headers.Headers;
import org.zenritec.sdk.toolkit.marshallers.Marshaller;

@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnFeignNettyEnabled
@ConditionalOnClass({ Client.class, FeignConsumerClientProviderType.class, NettyFeignClient.class,
    NettyHttpClient.class, Headers.class, Marshaller.class })
@ConditionalOnExpression("'netty'.equalsIgnoreCase('${feign.provider:netty}')")
public class NettyFeignConsumerConfiguration {

    private FeignConfigProperties feignConfigProperties;

    // Needs a FeignConfigProperties bean, such as the one from FeignClientConfiguration.
    public NettyFeignConsumerConfiguration(FeignConfigProperties feignConfigProperties) {
        this.feignConfigProperties = feignConfigProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    protected NettyFeignConsumerConfigurer nettyFeignConsumerConfigurer() {
        return new NettyFeignConsumerConfigurer(feignConfigProperties);
    }

    // This backs off when any Client bean already exists. That includes the OkHttp client, whose
    // configuration is ordered before this one.
    @ConditionalOnMissingBean
    @Bean(name = "feignSpringBoot.feignClient")
    protected Client nettyFeignClient(NettyFeignConsumerConfigurer nettyFeignConsumerConfigurer) {
        return nettyFeignConsumerConfigurer.nettyFeignClient();
    }
}
