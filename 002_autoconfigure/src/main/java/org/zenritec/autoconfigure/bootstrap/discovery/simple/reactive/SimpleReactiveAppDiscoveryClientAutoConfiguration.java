/*
 * Supplies the simple reactive discovery client and its properties for reactive discovery, and
 * enables the health indicator properties. It runs after
 * ReactiveCompositeAppDiscoveryClientAutoConfiguration, so the properties bean registered there
 * makes this class's conditional copy back off. On web server start, it stores the port and, if
 * that port is positive, fills in the local host and port of the simple settings.
 */
package org.zenritec.autoconfigure.bootstrap.discovery.simple.reactive;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnReactiveAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.bootstrap.discovery.composite.reactive.ReactiveCompositeAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.health.AppDiscoveryClientHealthIndicatorProperties;
import org.zenritec.autoconfigure.bootstrap.discovery.reactive.AbstractReactiveAppDiscoveryClientConfiguration;
import org.zenritec.core.bootstrap.discovery.ReactiveAppDiscoveryClient;
import org.zenritec.sdk.toolkit.util.NetworkUtil;

@SpringBootConfiguration
@ConditionalOnAppDiscoveryEnabled
@ConditionalOnReactiveAppDiscoveryEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@EnableConfigurationProperties(AppDiscoveryClientHealthIndicatorProperties.class)
@AutoConfigureAfter(ReactiveCompositeAppDiscoveryClientAutoConfiguration.class)
public class SimpleReactiveAppDiscoveryClientAutoConfiguration extends AbstractReactiveAppDiscoveryClientConfiguration
        implements ApplicationListener<WebServerInitializedEvent> {

    @Bean
    @ConditionalOnMissingBean
    @Override
    protected SimpleReactiveAppDiscoveryProperties simpleReactiveDiscoveryProperties() {
        return super.simpleReactiveDiscoveryProperties();
    }

    @Bean
    @Order
    protected ReactiveAppDiscoveryClient simpleReactiveAppDiscoveryClient() {
        return super.simpleReactiveDiscoveryClient();
    }

    @Override
    public void onApplicationEvent(WebServerInitializedEvent webServerInitializedEvent) {
        // The port is taken from the started server; values of zero or less skip the host and port
        // update.
        this.setPort(webServerInitializedEvent.getWebServer().getPort());
        if (this.getPort() > 0) {
            // Unlike the servlet variant, host and port are stored separately instead of being
            // joined into a URI; port 8080 sets host LOCAL_HOSTNAME and port 8080.
            this.getSimple().getLocal().setAppHost(NetworkUtil.LOCAL_HOSTNAME);
            this.getSimple().getLocal().setAppPort(this.getPort());
        }
    }
}
