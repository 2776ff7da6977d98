/*
 * Supplies the Istio variant of the feign RPC context: an IstioFeignContextConfigurer and the
 * FeignRpcContextHolder taken from it. It applies only when both feign.enabled and
 * feign.istio.enabled are "true" and the feign Client, fabric8 Kubernetes Client,
 * FeignConsumerClientProviderType and FeignIstio classes are all present.
 */
package org.zenritec.autoconfigure.feign.context;

import feign.Client;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignIstioEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.core.context.FeignRpcContextHolder;
import org.zenritec.feign.istio.FeignIstio;
import org.zenritec.feign.istio.context.IstioFeignContextConfigurer;

@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnFeignIstioEnabled
@AutoConfigureBefore(DefaultFeignContextAutoConfiguration.class)
@ConditionalOnClass({Client.class, io.fabric8.kubernetes.client.Client.class, FeignConsumerClientProviderType.class,
        FeignIstio.class})
public class IstioFeignContextAutoConfiguration {
    @Bean
    @ConditionalOnMissingBean
    protected IstioFeignContextConfigurer istioFeignContextConfigurer() {
        return new IstioFeignContextConfigurer();
    }

    @Bean
    @ConditionalOnMissingBean
    protected FeignRpcContextHolder feignRpcContextHolder(
            IstioFeignContextConfigurer istioFeignContextConfigurer) {
        // Same bean type and method name as the default holder, which is why the ordering above
        // decides which one wins.
        return istioFeignContextConfigurer.istioFeignRpcContextHolder();
    }
}
