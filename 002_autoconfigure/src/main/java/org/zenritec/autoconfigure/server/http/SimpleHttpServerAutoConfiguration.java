/*
 * Provides a Netty-backed servlet web server factory when Servlet, Netty and SimpleWebServer are
 * on the classpath and "server.simple.enabled" is not set to anything other than "true". It is
 * ordered before Spring Boot's servlet web server auto-configuration, so its factory bean already
 * exists when Boot's missing-bean checks run. It reuses the Netty server properties and builds its
 * own properties from the "server.simple" prefix plus Boot's multipart settings.
 */
package org.zenritec.autoconfigure.server.http;

import io.netty.bootstrap.Bootstrap;

import java.util.Optional;

import javax.servlet.Servlet;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.web.servlet.MultipartProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.zenritec.netty.springboot.NettyServerProperties;
import org.zenritec.server.http.servlet.simple.SimpleWebServer;
import org.zenritec.server.http.servlet.simple.spring.SimpleWebSpringServerFactory;

/**
 * SimpleWebServer 自动装配加载
 *
 */
@SpringBootConfiguration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
@AutoConfigureBefore(name = "org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration")
@AutoConfigureAfter({NettyWebServerAutoConfiguration.class, NettyWebServletServerAutoConfiguration.class})
@ConditionalOnClass({ Servlet.class, Bootstrap.class, SimpleWebServer.class })
@ConditionalOnProperty(prefix = "server.simple", value = "enabled", havingValue = "true", matchIfMissing = true)
public class SimpleHttpServerAutoConfiguration {
    /**
     *
     * Netty 配置信息
     */
    private NettyServerProperties nettyServerProperties;
    
    // Runs once when the configuration is created, and the Netty properties captured here are the
    // ones passed to the factory.
    public SimpleHttpServerAutoConfiguration(ObjectProvider<NettyServerProperties> nettyServerProperties){
        // Without a NettyServerProperties bean, a default-constructed instance is used, so the
        // factory never receives null.
        this.nettyServerProperties = nettyServerProperties.getIfAvailable(NettyServerProperties::new);
    }
    
    // Multipart values from Boot's MultipartProperties are copied first. "server.simple" binding
    // is applied after the method returns, so explicit "server.simple.multipart" keys override the
    // copied values. Without a MultipartProperties bean, the multipart defaults stay as they are.
    @Bean
    @ConfigurationProperties(prefix = "server.simple", ignoreInvalidFields = true)
    protected SimpleHttpServerProperties simpleHttpServerProperties(ObjectProvider<MultipartProperties> multipartPropertiesProvider){
        // create SimpleHttpServerProperties
        SimpleHttpServerProperties properties = new SimpleHttpServerProperties();
        // set multipart
        Optional.ofNullable(multipartPropertiesProvider.getIfAvailable())
                .ifPresent(p -> properties
                        .getMultipart()
                        .setEnabled(p.getEnabled())
                        .setFileSizeThreshold(p.getFileSizeThreshold())
                        .setLocation(p.getLocation())
                        .setMaxFileSize(p.getMaxFileSize())
                        .setMaxRequestSize(p.getMaxRequestSize())
                        .setResolveLazily(p.isResolveLazily())
                );
        // return SimpleHttpServerProperties
        return properties;
    }
    
    // With SearchStrategy.CURRENT, only a factory in this context suppresses the bean, and a
    // factory in a parent context does not.
    @Bean
    @ConditionalOnMissingBean(value = ServletWebServerFactory.class, search = SearchStrategy.CURRENT)
    protected SimpleWebSpringServerFactory simpleWebSpringServerFactory(SimpleHttpServerProperties simpleHttpServerProperties){
        // Combines the Netty properties with the simple-server properties.
        return new SimpleWebSpringServerFactory(nettyServerProperties, simpleHttpServerProperties);
    }
}
