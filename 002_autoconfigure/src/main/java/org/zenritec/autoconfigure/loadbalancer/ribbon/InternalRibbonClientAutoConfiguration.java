/*
 * Re-exposes two bean methods inherited from InternalRibbonClientConfigurer with extra conditions,
 * and hands the configurer its constructor-injected routing properties, client properties and
 * property factory. It is active only when four things hold: the Ribbon classes are present, app
 * discovery is enabled, ribbon.rule.enabled is true or absent, and the Spring Cloud bootstrap is
 * disabled. It is processed after AppRoutingServerAutoConfiguration, so routing beans from that
 * configuration are already registered when these conditions are checked.
 * PlatformRibbonAutoConfiguration passes this class to RibbonClientFactory when an
 * AppRoutingProperties bean exists.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon;

import com.netflix.client.config.IClientConfig;
import com.netflix.loadbalancer.IRule;
import com.netflix.loadbalancer.Server;
import com.netflix.loadbalancer.ServerList;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.bootstrap.breaker.routing.AppRoutingProperties;
import org.zenritec.autoconfigure.bootstrap.breaker.routing.AppRoutingServerAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnBreakerRoutingEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.loadbalancer.ribbon.condition.ConditionalOnRibbonEnabled;
import org.zenritec.autoconfigure.loadbalancer.ribbon.condition.ConditionalOnRibbonRuleEnabled;
import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.breaker.routing.AbstractAppRouter;
import org.zenritec.core.bootstrap.breaker.routing.service.OrderedAppRoutingService;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.loadbalancer.ribbon.RibbonPropertiesFactory;
import org.zenritec.loadbalancer.ribbon.config.InternalRibbonClientConfigurer;

@SpringBootConfiguration
@ConditionalOnRibbonEnabled
@ConditionalOnAppDiscoveryEnabled
@ConditionalOnRibbonRuleEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@AutoConfigureAfter(AppRoutingServerAutoConfiguration.class)
public class InternalRibbonClientAutoConfiguration extends InternalRibbonClientConfigurer {
    /**
     * Spring resolves all three arguments as beans. The client properties and property factory
     * come from PlatformRibbonAutoConfiguration unless the application defines its own. They are
     * passed to the superclass unchanged.
     */
    public InternalRibbonClientAutoConfiguration(AppRoutingProperties appRoutingProperties,
                                                 PlatformRibbonClientProperties platformRibbonClientProperties,
                                                 RibbonPropertiesFactory ribbonPropertiesFactory) {
        super(appRoutingProperties, platformRibbonClientProperties, ribbonPropertiesFactory);
    }

    /**
     * The server list is registered only when no OrderedAppRoutingService bean exists. The server
     * list itself is built entirely by the inherited method.
     */
    @Bean
    @Override
    @ConditionalOnMissingBean({OrderedAppRoutingService.class})
    protected ServerList<Server> ribbonServerList(AppDiscoveryClient appDiscoveryClient, IClientConfig config) {
        return super.ribbonServerList(appDiscoveryClient, config);
    }

    /**
     * The rule is registered only when the breaker-routing condition matches. It needs a router
     * over AppInstance and the discovery client as beans, and the construction itself is delegated
     * to the superclass.
     */
    @Bean
    @Override
    @ConditionalOnBreakerRoutingEnabled
    protected IRule rule(IClientConfig config,
                         AbstractAppRouter<AppInstance> serviceRoutingRouter,
                         AppDiscoveryClient appDiscoveryClient) {
        return super.rule(config, serviceRoutingRouter, appDiscoveryClient);
    }
}
