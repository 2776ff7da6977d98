/*
 * Registers SecurityJwtProperties, bound from spring.security.token.jwt, only when the JWT-enabled
 * condition holds and SecurityJwtInfo is on the classpath.
 */
package org.zenritec.autoconfigure.security;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityJwtEnabled;
import org.zenritec.autoconfigure.security.jwt.SecurityJwtProperties;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityJwtUtil;

@SpringBootConfiguration
@ConditionalOnSecurityJwtEnabled
@ConditionalOnClass(SecurityJwtInfo.class)
public class SecurityJwtAutoConfiguration {

    /**
     * Also requires SecurityJwtUtil on the classpath and yields to an existing bean.
     * ignoreInvalidFields makes binding skip a value that can't be converted to its field type
     * instead of failing startup.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnClass(SecurityJwtUtil.class)
    @ConfigurationProperties(prefix = "spring.security.token.jwt", ignoreInvalidFields = true)
    protected SecurityJwtProperties securityJwtProperties() {
        return new SecurityJwtProperties();
    }

}
