/*
 * Supplies the simple, non-reactive discovery client and its properties, each only if no bean of
 * that type already exists. It also listens for the web server start and records the bound port on
 * the base configuration. For a positive port, it sets the local app URI to the HTTP scheme, the
 * local hostname and that port.
 */
package org.zenritec.autoconfigure.bootstrap.discovery.simple;

import java.net.URI;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.discovery.AbstractAppDiscoveryClientConfiguration;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.sdk.toolkit.util.NetworkUtil;
import org.zenritec.sdk.toolkit.util.ProtocolScheme;

@SpringBootConfiguration
@ConditionalOnAppDiscoveryEnabled
public class SimpleAppDiscoveryClientAutoConfiguration extends AbstractAppDiscoveryClientConfiguration
        implements ApplicationListener<WebServerInitializedEvent> {

    @Bean
    @ConditionalOnMissingBean
    @Override
    protected SimpleAppDiscoveryProperties simpleAppDiscoveryProperties() {
        return super.simpleAppDiscoveryProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    @Order(Integer.MAX_VALUE)
    @Override
    protected AppDiscoveryClient simpleDiscoveryClient() {
        return super.simpleDiscoveryClient();
    }

    @Override
    public void onApplicationEvent(WebServerInitializedEvent webServerInitializedEvent) {
        // The port is only known once the server has started, which is why it is read from this
        // event rather than at bean creation.
        this.setPort(webServerInitializedEvent.getWebServer().getPort());
        // A non-positive port, such as -1 when the server has no port, leaves the local URI
        // untouched; port 8080 yields the HTTP scheme + "://" + LOCAL_HOSTNAME + ":8080".
        if (this.getPort() > 0) {
            this.getSimple().getLocal()
                    .setAppUri(URI.create(ProtocolScheme.HTTP.scheme() + "://" + NetworkUtil.LOCAL_HOSTNAME + ":" + this.getPort()));
        }
    }
}
