/*
 * Registers the primary reactive discovery client as a composite over every
 * ReactiveAppDiscoveryClient bean injected as a list, together with the reactive simple-discovery
 * properties. It is active only when app discovery and reactive discovery are enabled and Spring
 * Cloud bootstrap is disabled. SimpleReactiveAppDiscoveryClientAutoConfiguration is ordered after
 * this class, so the properties bean declared here comes first.
 */
package org.zenritec.autoconfigure.bootstrap.discovery.composite.reactive;

import java.util.List;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnReactiveAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryStrategyProperties;
import org.zenritec.autoconfigure.bootstrap.discovery.reactive.AbstractReactiveAppDiscoveryClientConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.reactive.SimpleReactiveAppDiscoveryProperties;
import org.zenritec.core.bootstrap.discovery.ReactiveAppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.composite.reactive.ReactiveCompositeAppDiscoveryClient;

@SpringBootConfiguration
@ConditionalOnAppDiscoveryEnabled
@ConditionalOnReactiveAppDiscoveryEnabled
@ConditionalOnSpringCloudBootstrapDisabled
public class ReactiveCompositeAppDiscoveryClientAutoConfiguration extends AbstractReactiveAppDiscoveryClientConfiguration {
    private AppDiscoveryStrategyProperties appDiscoveryStrategyProperties;

    public ReactiveCompositeAppDiscoveryClientAutoConfiguration(AppDiscoveryStrategyProperties appDiscoveryStrategyProperties) {
        this.appDiscoveryStrategyProperties = appDiscoveryStrategyProperties;
    }

    @Bean
    @Override
    protected SimpleReactiveAppDiscoveryProperties simpleReactiveDiscoveryProperties() {
        return super.simpleReactiveDiscoveryProperties();
    }

    @Bean
    @Primary
    protected ReactiveCompositeAppDiscoveryClient reactiveCompositeDiscoveryClient(List<ReactiveAppDiscoveryClient> discoveryClients) {
        if (discoveryClients.isEmpty()) {
            // With no reactive client beans, the base class's simple reactive client is added to
            // the list so the composite has at least one delegate.
            discoveryClients.add(super.simpleReactiveDiscoveryClient());
        }
        return new ReactiveCompositeAppDiscoveryClient(discoveryClients);
    }
}
