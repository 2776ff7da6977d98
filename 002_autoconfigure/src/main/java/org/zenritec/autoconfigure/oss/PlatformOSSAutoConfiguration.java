/*
 * Registers the beans shared by every storage vendor configuration: the properties bound from
 * platform.oss and the path rule built from them. Each is skipped when the application already
 * defines one. The vendor configurations, ordered after this class, take both through their
 * constructors or method parameters.
 */
package org.zenritec.autoconfigure.oss;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.oss.condition.ConditionalOnOssEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.rule.OSSRule;
import org.zenritec.oss.rule.PlatfotmOSSRule;
import org.zenritec.security.SecurityAuthOperations;
import org.zenritec.security.SecurityAuthOperations2;

@SpringBootConfiguration
@ConditionalOnOssEnabled
@ConditionalOnSecurityHttpEnabled
@ConditionalOnClass({ PlatformOSSInfo.class, SecurityAuthOperations.class })
public class PlatformOSSAutoConfiguration {

    // ignoreInvalidFields skips values that cannot be converted to the field type instead of
    // failing startup.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "platform.oss", ignoreInvalidFields = true)
    protected PlatformOSSProperties ossProperties() {
        return new PlatformOSSProperties();
    }

    // The tenant-mode flag is read once, when the rule is created, so later property changes do
    // not reach it; a SecurityAuthOperations2 bean must exist for this method to be called.
    @Bean
    @ConditionalOnMissingBean
    protected OSSRule oSSRule(PlatformOSSProperties ossProperties, SecurityAuthOperations2 securityAuthOperations) {
        return new PlatfotmOSSRule(ossProperties.isTenantMode(), securityAuthOperations);
    }
}
