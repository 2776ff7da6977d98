/*
 * Registers the SecurityConfigProperties bean bound from spring.security, which the security
 * configurations in this package inject. It runs at highest precedence so the bean exists before
 * they need it.
 */
package org.zenritec.autoconfigure.security;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.security.config.SecurityConfigInfo;

@ConditionalOnSecurityConfigEnabled
@Order(Ordered.HIGHEST_PRECEDENCE)
@SpringBootConfiguration
@ConditionalOnClass(SecurityConfigInfo.class)
public class SecurityConfigAutoConfiguration {

    /**
     * An application-defined bean of this type suppresses this one. Binding applies to the
     * returned fresh instance.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.security")
    protected SecurityConfigProperties securityConfigProperties() {
        return new SecurityConfigProperties();
    }
}
