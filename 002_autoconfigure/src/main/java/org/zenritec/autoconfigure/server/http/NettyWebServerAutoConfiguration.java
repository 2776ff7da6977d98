/*
 * Builds the NettyServerProperties bean that the Netty web server factory configurations receive
 * through their constructors. It seeds the bean from Spring Boot's server and multipart settings,
 * and server.netty.* values are then bound on top. It is ordered before Spring Boot's servlet web
 * server factory auto-configuration and after the servlet Netty configuration. It imports the two
 * nested factory configurations of NettyWebServletServerAutoConfiguration, so loading it brings
 * those choices in as well.
 */
package org.zenritec.autoconfigure.server.http;

import java.util.Optional;

import javax.servlet.Servlet;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.autoconfigure.web.servlet.MultipartProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.core.Ordered;
import org.zenritec.autoconfigure.netty.NettyServletServerAutoConfiguration;
import org.zenritec.autoconfigure.netty.condition.ConditionalOnNettyServerEnabled;
import org.zenritec.netty.api.ProtocolHandler;
import org.zenritec.netty.springboot.NettyServerProperties;
import org.zenritec.netty.springboot.server.servlet.NettyTcpSpringServletServerFactory;
import org.zenritec.server.http.servlet.simple.SimpleWebServer;

@SpringBootConfiguration
@ConditionalOnNettyServerEnabled
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
@AutoConfigureBefore(name = "org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration")
@AutoConfigureAfter(NettyServletServerAutoConfiguration.class)
@Import({NettyWebServletServerAutoConfiguration.SimpleServletWebServerFactoryConfigutation.class,
        NettyWebServletServerAutoConfiguration.RemoteServletWebServerFactoryConfigutation.class})
@ConditionalOnClass({Servlet.class,
        SimpleWebServer.class,
        ProtocolHandler.class,
        NettyTcpSpringServletServerFactory.class})
public class NettyWebServerAutoConfiguration {

    // Because @ConfigurationProperties sits on a bean method, server.netty.* is bound onto the
    // returned object after the method finishes, so explicit server.netty values override what is
    // copied here. ignoreInvalidFields drops values that fail conversion instead of stopping
    // startup. An existing NettyServerProperties bean suppresses this one.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "server.netty", ignoreInvalidFields = true)
    protected NettyServerProperties nettyServerProperties(ObjectProvider<ServerProperties> serverPropertiesProvider,
                                                          ObjectProvider<MultipartProperties> multipartPropertiesProvider) {
        NettyServerProperties properties = new NettyServerProperties();
        // getIfAvailable yields null when no ServerProperties bean exists; Optional then skips all
        // copying and the NettyServerProperties defaults stay.
        Optional.ofNullable(serverPropertiesProvider.getIfAvailable()).ifPresent(p -> {
            // A null port leaves the listen port at its default; for example, server.port=8443
            // sets the listen server port to 8443.
            if (null != p.getPort()) {
                properties.getListen().setServerPort(p.getPort());
            }
            // The flag is true only when an Ssl object exists and is enabled. The same value goes
            // to both the handler and the TLS settings, and false is written explicitly when SSL
            // is absent or off.
            boolean secure = null != p.getSsl() && p.getSsl().isEnabled();
            properties.getHandler().setEnableSsl(secure);
            properties.getTls().setEnabled(secure);
            // HTTP/2 is enabled only when its settings object exists and reports enabled;
            // otherwise it is set to false, overriding any default.
            properties.getHttp().getHttp20().setEnabled(null != p.getHttp2() && p.getHttp2().isEnabled());
        });

        // Multipart settings are copied field by field through chained setters. Without a
        // MultipartProperties bean this block is skipped and multipart keeps its defaults.
        Optional.ofNullable(multipartPropertiesProvider.getIfAvailable()).ifPresent(p ->
                properties.getHttp().getMultipart().setEnabled(p.getEnabled())
                        .setFileSizeThreshold(p.getFileSizeThreshold())
                        .setLocation(p.getLocation())
                        .setMaxFileSize(p.getMaxFileSize())
                        .setMaxRequestSize(p.getMaxRequestSize())
                        .setResolveLazily(p.isResolveLazily())
        );
        return properties;
    }

}
