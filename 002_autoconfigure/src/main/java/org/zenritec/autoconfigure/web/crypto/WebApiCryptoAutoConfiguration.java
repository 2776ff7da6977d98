/*
 * Provides the PlatformApiCryptoProperties bean that both the servlet and reactive crypto
 * configurations inject. The bean is bound from properties under platform.api.crypto. It is
 * created only when platform.api.crypto.enabled is "true" and PlatformApiCryptoInfo is present,
 * and a bean of that type defined elsewhere takes precedence.
 */
package org.zenritec.autoconfigure.web.crypto;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.web.PlatformApiCryptoProperties;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;

@SpringBootConfiguration
@ConditionalOnClass({ PlatformApiCryptoInfo.class })
@ConditionalOnProperty(value = "platform.api.crypto.enabled", havingValue = "true")
public class WebApiCryptoAutoConfiguration {

    /**
     * 请求配置参数.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "platform.api.crypto")
    protected PlatformApiCryptoProperties platformApiCryptoProperties() {
        // Returns an empty instance. Because of the method's @ConfigurationProperties, Spring Boot
        // fills its fields from the platform.api.crypto.* properties after creation.
        return new PlatformApiCryptoProperties();
    }

}
