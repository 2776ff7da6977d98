/*
 * Registers startup monitoring only when AppStartupMonitor is on the classpath. It exposes
 * AppStartupMonitor as the startup reporter and binds startup settings under "spring.startup". A
 * bean post-processor reads its bean-init cost threshold from those settings, so that properties
 * bean is created and bound before it.
 */
package org.zenritec.autoconfigure.monitor;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.core.application.AppStartupReporter;
import org.zenritec.monitor.startup.AppStartupMonitor;
import org.zenritec.monitor.startup.stage.BeanCostBeanPostProcessor;

@SpringBootConfiguration
@ConditionalOnClass(value = AppStartupMonitor.class)
public class AppStartupAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    protected AppStartupReporter startupReporter(ApplicationInfoProperties applicationInfoProperties) {

        return new AppStartupMonitor(applicationInfoProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.startup", ignoreInvalidFields = true)
    protected StartupConfigProperties startupConfigProperties() {
        return new StartupConfigProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected BeanCostBeanPostProcessor beanCostBeanPostProcessor(StartupConfigProperties startupProperties) {
        // The threshold is read once, when the post-processor is built, so later changes to the
        // properties bean do not reach it.
        return new BeanCostBeanPostProcessor(startupProperties.getBeanInitCostThreshold());
    }

}
