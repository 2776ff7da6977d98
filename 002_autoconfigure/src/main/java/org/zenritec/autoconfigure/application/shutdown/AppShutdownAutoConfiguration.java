/*
 * Sets up shutdown support when the shutdown condition holds. It binds spring.shutdown settings to
 * a properties bean and builds a listener that holds every AppShutdown bean.
 */
package org.zenritec.autoconfigure.application.shutdown;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.condition.ConditionalOnApplicationShutdownEnabled;
import org.zenritec.core.application.shutdown.AppShutdown;
import org.zenritec.core.application.shutdown.AppShutdownListener;

@SpringBootConfiguration
@ConditionalOnApplicationShutdownEnabled
public class AppShutdownAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.shutdown", ignoreInvalidFields = true)
    protected AppShutdownConfigProperties appShutdownConfigProperties() {
        return new AppShutdownConfigProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected AppShutdownListener appShutdownListener(ObjectProvider<AppShutdown> appShutdowns) {
        // The provider is drained into a list when the listener is created. With no AppShutdown
        // beans, the listener gets an empty list.
        return new AppShutdownListener(appShutdowns.stream().collect(Collectors.toList()));
    }

}
