/*
 * Provides a web server factory for reactive applications when the Netty server is enabled. It is
 * ordered before Spring Boot's own reactive web server factory auto-configuration and after the
 * reactive Netty server auto-configuration. The outer class holds only conditions and ordering and
 * imports two nested configurations. Each nested configuration backs off when the current context
 * already defines a ReactiveWebServerFactory. One wraps the Netty and simple-HTTP properties in a
 * simple server factory when server.enabled is true. The other builds a TCP factory fed with every
 * protocol handler and server listener bean and with a supplier of channel handlers.
 */
package org.zenritec.autoconfigure.server.http;

import io.netty.bootstrap.Bootstrap;

import java.util.Collection;
import java.util.function.Supplier;

import javax.servlet.Servlet;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.web.reactive.server.ReactiveWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.core.Ordered;
import org.zenritec.autoconfigure.netty.NettyReactiveServerAutoConfiguration;
import org.zenritec.autoconfigure.netty.condition.ConditionalOnNettyServerEnabled;
import org.zenritec.netty.api.ProtocolHandler;
import org.zenritec.netty.api.ServerListener;
import org.zenritec.netty.protocol.DynamicProtocolChannelHandler;
import org.zenritec.netty.springboot.NettyServerProperties;
import org.zenritec.netty.springboot.server.reactive.NettyTcpSpringReactiveServerFactory;
import org.zenritec.netty.springboot.server.servlet.NettyTcpSpringServletServerFactory;
import org.zenritec.server.http.reactive.simple.SimpleReactiveWebServer;
import org.zenritec.server.http.servlet.simple.spring.SimpleServletWebSpringServerFactory;

/**
 * Highest auto-configuration order plus the before/after hints decide when these conditions and
 * imports are evaluated relative to Spring Boot's reactive server setup; loosening them can let
 * another factory be registered first.
 */
@ConditionalOnNettyServerEnabled
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
@AutoConfigureBefore(name = "org.springframework.boot.autoconfigure.web.reactive.ReactiveWebServerFactoryAutoConfiguration")
@AutoConfigureAfter({NettyReactiveServerAutoConfiguration.class})
@Import({NettyWebReactiveServerAutoConfiguration.SimpleServletWebServerFactoryConfigutation.class,
        NettyWebReactiveServerAutoConfiguration.RemoteServletWebServerFactoryConfigutation.class})
@ConditionalOnClass({Servlet.class,
        SimpleReactiveWebServer.class,
        ProtocolHandler.class,
        NettyTcpSpringReactiveServerFactory.class})
public class NettyWebReactiveServerAutoConfiguration {

    // Requires a reactive web application and server.enabled set to exactly "true", so a missing
    // property disables it. SearchStrategy.CURRENT makes only factories in this context, not a
    // parent, block it.
    @SpringBootConfiguration()
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    @ConditionalOnMissingBean(value = ReactiveWebServerFactory.class,
            search = SearchStrategy.CURRENT)
    @ConditionalOnProperty(name = "server.enabled", havingValue = "true")
    @ConditionalOnClass({Bootstrap.class,
            Servlet.class,
            SimpleReactiveWebServer.class,
            ProtocolHandler.class,
            NettyTcpSpringReactiveServerFactory.class})
    protected static class SimpleServletWebServerFactoryConfigutation {

        // Both property objects come from the context through the constructor and are passed as
        // they are to the factory.
        private NettyServerProperties nettyServerProperties;
        private SimpleHttpServerProperties simpleHttpServerProperties;

        public SimpleServletWebServerFactoryConfigutation(NettyServerProperties nettyServerProperties,
                                                          SimpleHttpServerProperties simpleHttpServerProperties) {
            this.nettyServerProperties = nettyServerProperties;
            this.simpleHttpServerProperties = simpleHttpServerProperties;
        }

        // This method-level check uses the default search over all contexts, so a
        // ReactiveWebServerFactory in a parent context also suppresses the bean, unlike the
        // class-level check.
        @Bean()
        @ConditionalOnMissingBean(ReactiveWebServerFactory.class)
        protected SimpleServletWebSpringServerFactory simpleServletWebSpringServerFactory() {
            return new SimpleServletWebSpringServerFactory(this.nettyServerProperties,
                    this.simpleHttpServerProperties);
        }
    }


    // Unlike the simple variant, this one does not require server.enabled, so in a reactive
    // application without a factory it applies whenever its listed classes are present.
    @SpringBootConfiguration()
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    @ConditionalOnMissingBean(value = ReactiveWebServerFactory.class,
            search = SearchStrategy.CURRENT)
    @ConditionalOnClass({Bootstrap.class,
            ProtocolHandler.class,
            NettyTcpSpringServletServerFactory.class})
    protected static class RemoteServletWebServerFactoryConfigutation {

        private NettyServerProperties nettyServerProperties;

        public RemoteServletWebServerFactoryConfigutation(NettyServerProperties nettyServerProperties) {
            this.nettyServerProperties = nettyServerProperties;
        }

        // Spring injects every ProtocolHandler and ServerListener bean as the two collections. The
        // bean factory is kept so custom channel handlers can be resolved later.
        @Bean(name = "nettyServerFactory")
        protected NettyTcpSpringReactiveServerFactory nettyTcpSpringReactiveServerFactory(Collection<ProtocolHandler> protocolHandlers,
                Collection<ServerListener> serverListeners,
                BeanFactory beanFactory) {
            // The supplier reads the configured channel handler class on each call rather than
            // once at bean creation.
            Supplier<DynamicProtocolChannelHandler> handlerSupplier = () -> {
                Class<? extends DynamicProtocolChannelHandler> type = nettyServerProperties.getChannelHandler();
                // When the class is exactly DynamicProtocolChannelHandler, each call builds a
                // fresh instance. Any subclass is fetched from the bean factory, so it must be
                // defined as a bean, and its scope decides sharing: a singleton subclass comes
                // back as the same object on every call.
                return type == DynamicProtocolChannelHandler.class
                        ? new DynamicProtocolChannelHandler() : beanFactory.getBean(type);
            };
            NettyTcpSpringReactiveServerFactory tcpServerFactory =
                    new NettyTcpSpringReactiveServerFactory(this.nettyServerProperties, handlerSupplier);
            // Handlers and listeners are appended to the factory's own lists, keeping any entries
            // the constructor already put there, before the populated factory is returned.
            tcpServerFactory.getProtocolHandlers().addAll(protocolHandlers);
            tcpServerFactory.getServerListeners().addAll(serverListeners);
            return tcpServerFactory;
        }
    }
}
