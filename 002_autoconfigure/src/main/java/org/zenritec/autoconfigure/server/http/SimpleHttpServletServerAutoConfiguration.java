/*
 * Auto-configures the simple Netty-based servlet server for servlet web applications. The
 * constructor resolves the shared Netty server properties. simpleHttpServerProperties builds the
 * server.simple settings, seeded with Spring's multipart settings. The factory bean combines both
 * into a SimpleServletWebSpringServerFactory that serves as the application's
 * ServletWebServerFactory.
 */
package org.zenritec.autoconfigure.server.http;

import io.netty.bootstrap.Bootstrap;

import java.util.Optional;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.web.servlet.MultipartProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.zenritec.netty.springboot.NettyServerProperties;
import org.zenritec.server.http.servlet.simple.SimpleWebServer;
import org.zenritec.server.http.servlet.simple.spring.SimpleServletWebSpringServerFactory;

/**
 * Highest precedence and ordering before Spring Boot's servlet server factory configuration let
 * this factory be registered first. server.enabled counts as true when absent, and both Netty's
 * Bootstrap and SimpleWebServer must be on the classpath.
 */
@SpringBootConfiguration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
@AutoConfigureBefore(name = "org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration")
@AutoConfigureAfter({NettyWebServerAutoConfiguration.class, NettyWebServletServerAutoConfiguration.class})
@ConditionalOnWebApplication(type = Type.SERVLET)
@ConditionalOnProperty(name = "server.enabled", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass({Bootstrap.class, SimpleWebServer.class})
public class SimpleHttpServletServerAutoConfiguration
{

    private NettyServerProperties nettyServerProperties;

    public SimpleHttpServletServerAutoConfiguration(ObjectProvider<NettyServerProperties> nettyServerProperties)
    {
        // With no NettyServerProperties bean, this falls back to a no-arg instance that the
        // container neither registers nor binds.
        this.nettyServerProperties = nettyServerProperties.getIfAvailable(NettyServerProperties::new);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "server.simple", ignoreInvalidFields = true)
    protected SimpleHttpServerProperties simpleHttpServerProperties(ObjectProvider<MultipartProperties> multipartPropertiesProvider)
    {
        SimpleHttpServerProperties properties = new SimpleHttpServerProperties();
        // Spring's multipart settings are copied first. server.simple binding runs after this
        // method returns, so server.simple multipart keys can overwrite the copied values.
        // ignoreInvalidFields skips values that fail to convert instead of failing startup.
        Optional.ofNullable(multipartPropertiesProvider.getIfAvailable())
            .ifPresent(
                p -> properties.getServlet()
                    .getMultipart()
                    .setEnabled(p.getEnabled())
                    .setFileSizeThreshold(p.getFileSizeThreshold())
                    .setLocation(p.getLocation())
                    .setMaxFileSize(p.getMaxFileSize())
                    .setMaxRequestSize(p.getMaxRequestSize())
                    .setResolveLazily(p.isResolveLazily())
            );
        return properties;
    }

    // Backs off when the current context, not a parent, already has any ServletWebServerFactory.
    @Bean
    @ConditionalOnMissingBean(value = ServletWebServerFactory.class, search = SearchStrategy.CURRENT)
    protected SimpleServletWebSpringServerFactory simpleServletWebSpringServerFactory(SimpleHttpServerProperties simpleHttpServerProperties)
    {
        return new SimpleServletWebSpringServerFactory(this.nettyServerProperties, simpleHttpServerProperties);
    }
}
