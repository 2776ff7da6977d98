/*
 * Registers an OkHttp-based Feign client when Feign and its OkHttp switch are on, OkHttp is
 * present, and feign.provider is "okhttp" in any case or unset. A configurer built from
 * FeignConfigProperties creates a logging interceptor, a connection pool and the client. The
 * client gets the pool and an ObjectProvider over Interceptor beans. The class is ordered before
 * the Netty configuration.
 */
package org.zenritec.autoconfigure.feign;

import feign.Client;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignOkHttpEnabled;
import org.zenritec.feign.core.config.OkHttpFeignConsumerConfigurer;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.okhttp.logger.HttpLoggingInterceptor;

@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnFeignOkHttpEnabled
@ConditionalOnClass({ Client.class, FeignConsumerClientProviderType.class, OkHttpClient.class })
@ConditionalOnExpression("'okhttp'.equalsIgnoreCase('${feign.provider:okhttp}')")
@AutoConfigureBefore(NettyFeignConsumerConfiguration.class)
class OkHttpFeignConsumerConfiguration {

    private FeignConfigProperties feignConfigProperties;

    // Needs a FeignConfigProperties bean, such as the one from FeignClientConfiguration.
    protected OkHttpFeignConsumerConfiguration(FeignConfigProperties feignConfigProperties) {
        this.feignConfigProperties = feignConfigProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    protected OkHttpFeignConsumerConfigurer okHttpFeignConsumerConfigurer() {
        return new OkHttpFeignConsumerConfigurer(feignConfigProperties);
    }

    // This is skipped if an HttpLoggingInterceptor bean already exists.
    @Bean
    @ConditionalOnMissingBean
    protected HttpLoggingInterceptor loggingInterceptor(OkHttpFeignConsumerConfigurer okHttpFeignConsumerConfigurer) {
        return okHttpFeignConsumerConfigurer.loggingInterceptor();
    }

    // Unlike the other beans here, the pool has no missing-bean check, so it is registered
    // whenever this class loads.
    @Bean(name = "feignSpringBoot.okhttpPool")
    protected ConnectionPool okHttp3ConnectionPool(
                                                   OkHttpFeignConsumerConfigurer okHttpFeignConsumerConfigurer) {
        return okHttpFeignConsumerConfigurer.okHttp3ConnectionPool();
    }

    // Like the Netty client, it backs off when another client came first, so that two transports
    // on without feign.provider do not register two clients under one name; OkHttp comes first.
    @Bean(name = "feignSpringBoot.feignClient")
    @ConditionalOnMissingBean
    protected Client okHttpFeignClient(
                                       OkHttpFeignConsumerConfigurer okHttpFeignConsumerConfigurer,
                                       ConnectionPool connectionPool,
                                       ObjectProvider<Interceptor> interceptorsProvider) {
        // The pool parameter is resolved by type, so the client gets the pool above when that is
        // the only ConnectionPool bean. Interceptors stay behind the provider until the configurer
        // asks for them.
        return okHttpFeignConsumerConfigurer.okHttpFeignClient(connectionPool, interceptorsProvider);
    }
}
