/*
 * Registers the reactive Istio context beans when feign.enabled and feign.istio.enabled are
 * "true", the application is a reactive web application, and the feign, fabric8 Kubernetes and
 * FeignIstio classes are on the classpath. It binds FeignIstioConfigProperties and hands that same
 * properties bean to both coprocessors, while the interceptor is created without it. Every bean is
 * skipped if the context already holds one of its declared type.
 */
package org.zenritec.autoconfigure.feign.context;

import feign.Client;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignIstioEnabled;
import org.zenritec.autoconfigure.feign.istio.FeignIstioConfigProperties;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.istio.FeignIstio;
import org.zenritec.feign.istio.context.IstioBasicContextCoprocessor;
import org.zenritec.feign.istio.context.IstioTracingContextCoprocessor;
import org.zenritec.feign.istio.context.reactive.IstioFeignContextReactiveInterceptor;
import org.zenritec.feign.istio.context.reactive.ReactiveIstioBasicContextCoprocessor;
import org.zenritec.feign.istio.context.reactive.ReactiveIstioTracingContextCoprocessor;

@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnFeignIstioEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@EnableConfigurationProperties(FeignIstioConfigProperties.class)
@ConditionalOnClass({Client.class, io.fabric8.kubernetes.client.Client.class, FeignConsumerClientProviderType.class,
        FeignIstio.class})
public class ReactiveIstioFeignContextAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    protected IstioBasicContextCoprocessor istioBasicContextCoprocessor(FeignIstioConfigProperties feignIstioConfigProperties) {
        return new ReactiveIstioBasicContextCoprocessor(feignIstioConfigProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    protected IstioTracingContextCoprocessor istioTracingContextCoprocessor(
            FeignIstioConfigProperties feignIstioConfigProperties) {
        return new ReactiveIstioTracingContextCoprocessor(feignIstioConfigProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    protected IstioFeignContextReactiveInterceptor istioFeignContextReactiveInterceptor() {
        return new IstioFeignContextReactiveInterceptor();
    }
}
