/*
 * Registers the JVM information properties bean when spring.application.jvm.enabled is true.
 * Settings under spring.application are bound onto the shared AppJvmProperties instance unless
 * another such bean already exists.
 */
package org.zenritec.autoconfigure.application.jvm;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.condition.ConditionalOnApplicationJvmEnabled;

@SpringBootConfiguration
@ConditionalOnApplicationJvmEnabled
public class AppJvmAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.application")
    protected AppJvmProperties appJvmProperties() {
        // Returns the static instance, so binding changes the same object that code reading ME
        // sees.
        return AppJvmProperties.ME;
    }

}
