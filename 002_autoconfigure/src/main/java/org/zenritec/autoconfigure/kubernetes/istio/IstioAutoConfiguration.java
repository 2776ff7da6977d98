/*
 * Registers an IstioClient built from the Kubernetes client Config bean. It applies only when both
 * client classes are on the classpath and spring.istio.enabled is exactly "true"; an absent
 * property leaves it off.
 */
package org.zenritec.autoconfigure.kubernetes.istio;

import io.fabric8.kubernetes.client.Config;

import me.snowdrop.istio.client.DefaultIstioClient;
import me.snowdrop.istio.client.IstioClient;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

@SpringBootConfiguration
@ConditionalOnClass(value = { Config.class, IstioClient.class })
@ConditionalOnProperty(value = "spring.istio.enabled", havingValue = "true")
public class IstioAutoConfiguration {

    // Backs off when the context already defines any IstioClient, and requires a Config bean so it
    // can be injected.
    @Bean
    @ConditionalOnMissingBean
    protected IstioClient istioClient(Config config) {
        return new DefaultIstioClient(config);
    }
}
