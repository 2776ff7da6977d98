/*
 * Registers startup monitoring when AppStartupMonitor is on the classpath. It binds spring.startup
 * settings, creates the startup reporter from application info, and adds a bean post-processor
 * whose cost threshold comes from those settings.
 */
package org.zenritec.autoconfigure.application.startup;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.core.application.startup.AppStartupMonitor;
import org.zenritec.core.application.startup.AppStartupReporter;
import org.zenritec.core.application.startup.stage.BeanCostBeanPostProcessor;

@SpringBootConfiguration
@ConditionalOnClass(AppStartupMonitor.class)
public class AppStartupAutoConfiguration {
    @Bean
    @ConditionalOnMissingBean
    protected AppStartupReporter startupReporter(ApplicationInfoProperties applicationInfoProperties) {
        // The return type is AppStartupReporter, so the missing-bean check looks for any reporter,
        // while the object built is an AppStartupMonitor.
        return new AppStartupMonitor(applicationInfoProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.startup", ignoreInvalidFields = true)
    protected AppStartupConfigProperties appStartupConfigProperties() {
        return new AppStartupConfigProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected BeanCostBeanPostProcessor beanCostBeanPostProcessor(AppStartupConfigProperties startupProperties) {
        // The threshold is taken from the bound startup properties, so that properties bean is
        // created before the post-processor.
        return new BeanCostBeanPostProcessor(startupProperties.getBeanInitCostThreshold());
    }
}
