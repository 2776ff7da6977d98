/*
 * Defines JWT security settings only when SecurityJwtUtil is on the classpath and the JWT-enabled
 * condition holds.
 */
package org.zenritec.autoconfigure.security;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityJwtEnabled;
import org.zenritec.autoconfigure.security.jwt.SecurityJwtProperties;
import org.zenritec.security.util.SecurityJwtUtil;

@SpringBootConfiguration
@ConditionalOnClass(value = SecurityJwtUtil.class)
public class SecurityAutoConfiguration {


    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnSecurityJwtEnabled
    @ConfigurationProperties(prefix = "spring.security.token.jwt", ignoreInvalidFields = true)
    protected SecurityJwtProperties securityJwtProperties() {
        return new SecurityJwtProperties();
    }


}
