/*
 * Exposes the HttpClient and the Feign Client built by the inherited
 * Http2ClientFeignConsumerConfigurer as Spring beans. It applies when Feign and its http2client
 * option are enabled, the Feign, Http2Client and HttpClient classes are present, and
 * feign.provider is http2client or unset. The placeholder defaults to http2client, and the
 * comparison ignores case, so "HTTP2CLIENT" also matches. The HttpClient bean is passed into the
 * Feign client bean.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;
import feign.Feign;
import feign.http2client.Http2Client;

import java.net.http.HttpClient;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignHttp2ClientEnabled;
import org.zenritec.feign.http2client.config.Http2ClientFeignConsumerConfigurer;

/**
 * 基于JDK11标准http2客户端实现的Feign客户端自动配置
 */
@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnFeignHttp2ClientEnabled
@ConditionalOnClass({Feign.class, Http2Client.class, HttpClient.class})
@ConditionalOnExpression("'http2client'.equalsIgnoreCase('${feign.provider:http2client}')")
class Http2ClientFeignConsumerConfiguration extends Http2ClientFeignConsumerConfigurer {
    // The injected FeignConfigProperties is handed to the superclass during construction, before
    // any bean method here can run.
    public Http2ClientFeignConsumerConfiguration(final FeignConfigProperties feignConfigProperties) {
        super(feignConfigProperties);
    }

    // A user-defined HttpClient bean suppresses this one and is then the instance injected into
    // the client method below.
    @Override
    @Bean
    @ConditionalOnMissingBean
    protected HttpClient httpClient() {
        return super.httpClient();
    }

    // The bean is registered under the fixed name feignSpringBoot.feignClient rather than the
    // method name. It is skipped when another feign.Client bean exists.
    @Override
    @Bean(name = "feignSpringBoot.feignClient")
    @ConditionalOnMissingBean
    protected Client http2ClientFeignClient(final HttpClient httpClient) {
        return super.http2ClientFeignClient(httpClient);
    }
}
