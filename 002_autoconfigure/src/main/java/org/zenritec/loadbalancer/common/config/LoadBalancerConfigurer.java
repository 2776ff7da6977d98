/*
 * The configuration of one service's load balancer context: its environment names the service.
 */
package org.zenritec.loadbalancer.common.config;

import org.springframework.context.annotation.Bean;
import org.springframework.core.env.ConfigurableEnvironment;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.core.loadbalancer.config.AppLoadBalancerZoneConfig;
import org.zenritec.core.loadbalancer.support.AppLoadBalancer;
import org.zenritec.core.loadbalancer.support.AppLoadBalancerClientFactory;

/**
 * The environment is that of the load balancer context, which holds the service name under the
 * factory's property.
 */
public class LoadBalancerConfigurer {

    private final ConfigurableEnvironment environment;

    public LoadBalancerConfigurer(ConfigurableEnvironment environment) {
        this.environment = environment;
    }

    /**
     * The service name is read from the environment at creation; when the property is absent, null
     * is passed on to the balancer, and the zone comes from the zone configuration.
     */
    @Bean
    protected AppLoadBalancer appLoadBalancer(AppDiscoveryClient appDiscoveryClient, AppLoadBalancerZoneConfig zoneConfig) {
        return new AppLoadBalancer(environment.getProperty(AppLoadBalancerClientFactory.PROPERTY_NAME), appDiscoveryClient,
                zoneConfig.getZone());
    }
}
