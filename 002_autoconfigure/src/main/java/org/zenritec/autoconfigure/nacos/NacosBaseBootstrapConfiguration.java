/*
 * Registers the Nacos property beans that other Nacos configurations inject. It loads only when
 * NacosFactory and NacosAppInstance are on the classpath. Config-center properties are bound from
 * the nacos.config prefix, while naming properties are built from the application name.
 */
package org.zenritec.autoconfigure.nacos;

import com.alibaba.nacos.api.NacosFactory;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.nacos.condition.ConditionalOnNacosConfCenterEnabled;
import org.zenritec.autoconfigure.nacos.condition.ConditionalOnNacosDiscoveryEnabled;
import org.zenritec.nacos.base.NacosAppInstance;
import org.zenritec.nacos.client.confcenter.autoconfigure.NacosConfCenterProperties;

@SpringBootConfiguration
@ConditionalOnClass( { NacosFactory.class, NacosAppInstance.class })
public class NacosBaseBootstrapConfiguration {

    // Created only when nacos.config.enabled is "true" and no other NacosConfCenterProperties bean
    // exists; ignoreInvalidFields skips values that cannot be converted instead of failing
    // startup.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnNacosConfCenterEnabled
    @ConfigurationProperties(prefix = "nacos.config",ignoreInvalidFields = true)
    protected NacosConfCenterProperties nacosConfCenterProperties(){
        return new NacosConfCenterProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnNacosDiscoveryEnabled
    @ConditionalOnProperty(value = "nacos.discovery.enabled",havingValue = "true")
    protected NacosNamingProperties nacosNamingProperties(ApplicationInfoProperties applicationInfoProperties){
        return new NacosNamingProperties(applicationInfoProperties.getName());
    }
}
