/*
 * Declares the Nacos settings beans used by the config-center and discovery configurations, active
 * only when the Nacos client factory is on the classpath. Each bean has its own enabling condition
 * and gives way to an application-defined bean of the same type.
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
import org.zenritec.nacos.client.confcenter.autoconfigure.NacosConfCenterProperties;

@SpringBootConfiguration
@ConditionalOnClass(NacosFactory.class)
public class NacosBaseAutoConfiguration {

    /**
     * Bound from nacos.config properties, ignoring fields that fail to convert.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnNacosConfCenterEnabled
    @ConfigurationProperties(prefix = "nacos.config", ignoreInvalidFields = true)
    protected NacosConfCenterProperties nacosConfCenterProperties() {
        return new NacosConfCenterProperties();
    }

    /**
     * Needs both the discovery condition and nacos.discovery.enabled set to exactly true, and if
     * the property is absent the bean is not created. The application name becomes the starting
     * value of the naming settings.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnNacosDiscoveryEnabled
    @ConditionalOnProperty(name = "nacos.discovery.enabled", havingValue = "true")
    protected NacosNamingProperties nacosNamingProperties(ApplicationInfoProperties applicationInfoProperties) {
        return new NacosNamingProperties(applicationInfoProperties.getName());
    }

}
