/*
 * Registers the default Ribbon client beans: properties bound from ribbon.client, a
 * RibbonPropertiesFactory and a RibbonClientFactory. Each bean backs off when the application
 * already defines one of its type. It is active only when the Ribbon classes are present and the
 * Spring Cloud bootstrap is disabled.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.bootstrap.breaker.routing.AppRoutingProperties;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.loadbalancer.ribbon.condition.ConditionalOnRibbonEnabled;
import org.zenritec.loadbalancer.ribbon.RibbonClientFactory;
import org.zenritec.loadbalancer.ribbon.RibbonPropertiesFactory;

@SpringBootConfiguration
@ConditionalOnRibbonEnabled
@ConditionalOnSpringCloudBootstrapDisabled
public class PlatformRibbonAutoConfiguration {

    /**
     * Placing ConfigurationProperties on a bean method binds every ribbon.client.* property onto
     * the returned instance after it is created.
     */
    @ConfigurationProperties(prefix = "ribbon.client")
    @ConditionalOnMissingBean
    @Bean
    protected PlatformRibbonClientProperties ribbonClientProperties() {
        return new PlatformRibbonClientProperties();
    }

    @ConditionalOnMissingBean
    @Bean
    protected RibbonPropertiesFactory ribbonPropertiesFactory() {
        return new RibbonPropertiesFactory();
    }

    /**
     * The clients' contexts, which take InternalRibbonClientAutoConfiguration while routing is on.
     */
    @ConditionalOnMissingBean
    @Bean
    protected RibbonClientFactory ribbonClientFactory(ObjectProvider<AppRoutingProperties> appRoutingProperties) {
        // getIfAvailable returns null when no AppRoutingProperties bean is defined, and the
        // no-argument factory is used in that case. Otherwise the factory is given
        // InternalRibbonClientAutoConfiguration.
        return appRoutingProperties.getIfAvailable() == null ? new RibbonClientFactory()
                : new RibbonClientFactory(InternalRibbonClientAutoConfiguration.class);
    }
}
