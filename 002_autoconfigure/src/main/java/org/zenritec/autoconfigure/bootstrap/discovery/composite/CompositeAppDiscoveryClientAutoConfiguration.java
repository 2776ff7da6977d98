/*
 * Registers the primary discovery client as a composite over every AppDiscoveryClient bean that
 * Spring injects as a list, plus a simple-discovery properties bean when none is defined yet. The
 * class is ordered before SimpleAppDiscoveryClientAutoConfiguration, so its conditional properties
 * bean is evaluated first and the simple configuration then finds one present. When the injected
 * list is empty, the base class's simple client is added, so the composite wraps at least one
 * client.
 */
package org.zenritec.autoconfigure.bootstrap.discovery.composite;

import java.util.List;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.bootstrap.discovery.AbstractAppDiscoveryClientConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryStrategyProperties;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.SimpleAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.SimpleAppDiscoveryProperties;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.composite.CompositeAppDiscoveryClient;

/**
 * No bean here is registered unless app discovery is enabled and Spring Cloud bootstrap is
 * disabled.
 */
@SpringBootConfiguration
@ConditionalOnAppDiscoveryEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@AutoConfigureBefore(SimpleAppDiscoveryClientAutoConfiguration.class)
public class CompositeAppDiscoveryClientAutoConfiguration extends AbstractAppDiscoveryClientConfiguration {
    private AppDiscoveryStrategyProperties appDiscoveryStrategyProperties;

    public CompositeAppDiscoveryClientAutoConfiguration(AppDiscoveryStrategyProperties appDiscoveryStrategyProperties) {
        this.appDiscoveryStrategyProperties = appDiscoveryStrategyProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    @Override
    protected SimpleAppDiscoveryProperties simpleAppDiscoveryProperties() {
        return super.simpleAppDiscoveryProperties();
    }

    @Bean
    @Primary
    protected CompositeAppDiscoveryClient compositeDiscoveryClient(List<AppDiscoveryClient> discoveryClients) {
        if (discoveryClients.isEmpty()) {
            // An empty list would leave the composite with nothing to query, so the simple client
            // is appended to the injected list itself before construction.
            discoveryClients.add(super.simpleDiscoveryClient());
        }

        return new CompositeAppDiscoveryClient(discoveryClients);
    }
}
