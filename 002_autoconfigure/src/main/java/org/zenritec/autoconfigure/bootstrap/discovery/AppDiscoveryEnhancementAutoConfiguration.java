package org.zenritec.autoconfigure.bootstrap.discovery;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.bootstrap.breaker.routing.AppRoutingProperties;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnBreakerRoutingEnabled;
import org.zenritec.core.application.AppContext;
import org.zenritec.core.application.AppInstanceManager;
import org.zenritec.core.application.DefaultAppInstanceManager;
import org.zenritec.core.bootstrap.AppDiscoveryContextRefresher;
import org.zenritec.core.bootstrap.breaker.routing.discovery.DiscoveryChooserAppRouter;
import org.zenritec.core.bootstrap.breaker.routing.discovery.RoutingDiscoveryInterceptor;
import org.zenritec.core.bootstrap.breaker.routing.service.AppRoutingService;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClientInterceptor;
import org.zenritec.core.bootstrap.discovery.server.AppDiscoveryStrategyReactiveFilter;
import org.zenritec.core.bootstrap.discovery.server.AppDiscoveryStrategyServletFilter;

/**
 * Applies when discovery is enabled. It binds discovery and discovery strategy properties, and
 * creates an instance manager over the AppDiscoveryClient bean plus a discovery context refresher.
 * A routing sub-configuration adds a router and a routing interceptor only when an
 * AppRoutingService bean exists. Two web sub-configurations add a strategy filter that matches the
 * application type, servlet or reactive, and both feed it the strategy properties.
 */
@SpringBootConfiguration
@ConditionalOnAppDiscoveryEnabled
public class AppDiscoveryEnhancementAutoConfiguration {

    @Bean
    @ConfigurationProperties(prefix = "spring.bootstrap.discovery", ignoreInvalidFields = true)
    protected AppDiscoveryProperties appDiscoveryProperties() {
        return new AppDiscoveryProperties();
    }

    /**
     * This strategy properties bean is the one both web filters receive.
     */
    @Bean
    @ConfigurationProperties(prefix = "spring.bootstrap.discovery.strategy", ignoreInvalidFields = true)
    protected AppDiscoveryStrategyProperties appDiscoveryStrategyProperties() {
        return new AppDiscoveryStrategyProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected AppInstanceManager appInstanceManager(AppDiscoveryClient discoveryClient) {
        return new DefaultAppInstanceManager(discoveryClient);
    }

    @Bean
    @ConditionalOnMissingBean
    protected AppDiscoveryContextRefresher appDiscoveryContextRefresher(AppContext appContext) {
        return new AppDiscoveryContextRefresher(appContext);
    }


    @SpringBootConfiguration
    @ConditionalOnBreakerRoutingEnabled
    @EnableConfigurationProperties(AppRoutingProperties.class)
    protected static class DiscoveryServiceRoutingAutoConfiguration {
        public DiscoveryServiceRoutingAutoConfiguration() {
        }

        /**
         * The interceptor requires a DiscoveryChooserAppRouter, which is only created when an
         * AppRoutingService bean exists, so it takes the same condition.
         */
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnBean(AppRoutingService.class)
        protected AppDiscoveryClientInterceptor appDiscoveryClientInterceptor(
                final AppRoutingProperties routingProperties,
                final DiscoveryChooserAppRouter discoveryClientChooser) {
            return new RoutingDiscoveryInterceptor(routingProperties, discoveryClientChooser);
        }

        /**
         * Without an AppRoutingService bean no router is created, so routing stays inactive even
         * when breaker routing is enabled.
         */
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnBean({
                AppRoutingService.class
        })
        protected DiscoveryChooserAppRouter discoveryClientLoadBalancer(final AppRoutingService routingService,
                                                                        final AppRoutingProperties routingProperties,
                                                                        final AppContext appContext) {
            return new DiscoveryChooserAppRouter(routingService, routingProperties, appContext);
        }
    }

    /**
     * The servlet and reactive configurations cannot both apply; a non-web application gets
     * neither filter.
     */
    @SpringBootConfiguration
    @ConditionalOnAppDiscoveryEnabled
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
    protected static class AppDiscoveryStrategyServletAutoConfiguration {
        public AppDiscoveryStrategyServletAutoConfiguration() {
        }

        @Bean
        @ConditionalOnMissingBean
        protected AppDiscoveryStrategyServletFilter appDiscoveryStrategyServletFilter(
                final AppDiscoveryStrategyProperties discoveryStrategyProperties) {
            return new AppDiscoveryStrategyServletFilter(discoveryStrategyProperties);
        }
    }

    @SpringBootConfiguration
    @ConditionalOnAppDiscoveryEnabled
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    protected static class AppDiscoveryStrategyWebFluxAutoConfiguration {
        public AppDiscoveryStrategyWebFluxAutoConfiguration() {
        }

        @Bean
        @ConditionalOnMissingBean
        protected AppDiscoveryStrategyReactiveFilter appDiscoveryStrategyWebFluxFilter(
                final AppDiscoveryStrategyProperties discoveryStrategyProperties) {
            return new AppDiscoveryStrategyReactiveFilter(discoveryStrategyProperties);
        }
    }
}
