/*
 * Supplies the zone configuration and client factory for application load balancing. It applies
 * when the ConditionalOnSpringCloudBootstrapDisabled condition matches and
 * spring.bootstrap.loadbalancer.enabled is "true". Both beans use state captured once in the
 * constructor: the application info and a lazily resolved list of client specifications.
 * @AutoConfigureBefore orders this class ahead of the reactive client and post-processor
 * auto-configurations, so their conditions see these bean definitions.
 */
package org.zenritec.autoconfigure.loadbalancer;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.bootstrap.loadbalancer.reactive.ReactorAppLoadBalancerClientAutoConfiguration;
import org.zenritec.core.bootstrap.loadbalancer.reactive.AppLoadBalancerBeanPostProcessorAutoConfiguration;
import org.zenritec.core.loadbalancer.annotation.AppLoadBalancerClientSpecification;
import org.zenritec.core.loadbalancer.config.AppLoadBalancerZoneConfig;
import org.zenritec.core.loadbalancer.support.AppLoadBalancerClientFactory;

@SpringBootConfiguration
@EnableLoadBalancerClients
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnProperty(name = "spring.bootstrap.loadbalancer.enabled", havingValue = "true")
@AutoConfigureBefore(value = { ReactorAppLoadBalancerClientAutoConfiguration.class,
                AppLoadBalancerBeanPostProcessorAutoConfiguration.class })
public class AppLoadBalancerAutoConfiguration {

    private final ApplicationInfoProperties applicationInfoProperties;

    // Kept as a provider so the specification beans are resolved only when the factory bean is
    // built, not when this class is constructed.
    private final ObjectProvider<List<AppLoadBalancerClientSpecification>> configurations;

    public AppLoadBalancerAutoConfiguration(ApplicationInfoProperties applicationInfoProperties,
                                            ObjectProvider<List<AppLoadBalancerClientSpecification>> configurations) {
        this.applicationInfoProperties = applicationInfoProperties;
        this.configurations = configurations;
    }

    @Bean
    @ConditionalOnMissingBean
    protected AppLoadBalancerZoneConfig zoneConfig(Environment environment) {
        // Takes the zone from the application info properties. Backs off if another
        // AppLoadBalancerZoneConfig is defined.
        return new AppLoadBalancerZoneConfig(this.applicationInfoProperties.getZone());
    }

    @Bean
    @ConditionalOnMissingBean
    protected AppLoadBalancerClientFactory loadBalancerClientFactory() {
        AppLoadBalancerClientFactory clientFactory = new AppLoadBalancerClientFactory();
        // With no AppLoadBalancerClientSpecification beans, the supplier yields an empty list, so
        // the factory receives an empty list rather than null.
        clientFactory.setConfigurations(this.configurations.getIfAvailable(Collections::emptyList));
        return clientFactory;
    }
}
