/*
 * Binds properties under spring.security.oauth2 onto a new SecurityOAuthConfigProperties bean,
 * only when both project conditions hold and no bean of that type exists.
 */
package org.zenritec.autoconfigure.security.oauth;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityOAuthEnabled;

@SpringBootConfiguration
@ConditionalOnSecurityOAuthEnabled
@ConditionalOnSecurityConfigEnabled
public class SecurityOAuthAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.security.oauth2")
    protected SecurityOAuthConfigProperties securityOAuthConfigProperties(){
        return new SecurityOAuthConfigProperties();
    }

}
