/*
 * Starts real Spring Boot applications on a free port and fetches /hi over HTTP to check which web
 * server factory is chosen. With server.netty.enabled the platform's Netty factories serve both
 * servlet and reactive routes and report their port to a ServerListener bean; without it the
 * servlet side falls back to the simple server factory. Each application class inherits the route
 * and the listener bean from HiController and imports only the auto-configurations its stack
 * needs.
 */
package org.zenritec.autoconfigure.server;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.web.reactive.HttpHandlerAutoConfiguration;
import org.springframework.boot.autoconfigure.web.reactive.ReactiveWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.reactive.WebFluxAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.reactive.server.ReactiveWebServerFactory;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.zenritec.autoconfigure.server.http.NettyWebReactiveServerAutoConfiguration;
import org.zenritec.autoconfigure.server.http.NettyWebServerAutoConfiguration;
import org.zenritec.autoconfigure.server.http.NettyWebServletServerAutoConfiguration;
import org.zenritec.autoconfigure.server.http.SimpleHttpServerAutoConfiguration;
import org.zenritec.autoconfigure.server.http.SimpleHttpServletServerAutoConfiguration;
import org.zenritec.netty.api.ServerListener;
import org.zenritec.netty.springboot.server.reactive.NettyTcpSpringReactiveServerFactory;
import org.zenritec.netty.springboot.server.servlet.NettyTcpSpringServletServerFactory;
import org.zenritec.server.http.servlet.simple.spring.SimpleServletWebSpringServerFactory;

class NettyWebServerAutoConfigurationTest {

    @Test
    void aServletRouteAnswersThroughThePlatformsFactoryOnTheNettyPortAndTheSimpleServerIsTheDefault() throws IOException {
        int port = freePort();
        // The Netty port comes from server.netty.listen.server-port, not server.port.
        try (ConfigurableApplicationContext context = run(ServletApplication.class, WebApplicationType.SERVLET, "server.netty.enabled=true",
                "server.netty.listen.server-port=" + port)) {
            // An exact type check, so a subclass of the Netty factory would fail here.
            assertThat(context.getBean(ServletWebServerFactory.class)).isExactlyInstanceOf(NettyTcpSpringServletServerFactory.class);
            assertThat(get(port)).isEqualTo("hi");
            // The listener saw exactly one start, on the requested port.
            assertThat(context.getBean(Listener.class).ports).containsExactly(port);
        }
        // Try-with-resources closed the first context before this run, which frees the same port
        // for the simple server.
        try (ConfigurableApplicationContext context = run(ServletApplication.class, WebApplicationType.SERVLET, "server.port=" + port)) {
            // Here isInstanceOf also accepts subclasses of the simple factory.
            assertThat(context.getBean(ServletWebServerFactory.class)).isInstanceOf(SimpleServletWebSpringServerFactory.class);
            assertThat(get(port)).isEqualTo("hi");
        }
    }

    @Test
    void aReactiveRouteAnswersThroughThePlatformsReactorNettyFactoryOnTheNettyPort() throws IOException {
        int port = freePort();
        try (ConfigurableApplicationContext context = run(ReactiveApplication.class, WebApplicationType.REACTIVE, "server.netty.enabled=true",
                "server.netty.listen.server-port=" + port)) {
            assertThat(context.getBean(ReactiveWebServerFactory.class)).isInstanceOf(NettyTcpSpringReactiveServerFactory.class);
            assertThat(get(port)).isEqualTo("hi");
            assertThat(context.getBean(Listener.class).ports).containsExactly(port);
        }
    }

    private static ConfigurableApplicationContext run(Class<?> application, WebApplicationType type, String... properties) {
        // Builds a full application rather than a test runner so a real server binds the port; the
        // caller must close the returned context.
        return new SpringApplicationBuilder(application).web(type).properties(properties).run();
    }

    private static int freePort() throws IOException {
        // Port 0 lets the operating system pick a free port; the socket is closed on return so the
        // application can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String get(int port) throws IOException {
        // A plain URL connection to the loopback address, so the answer goes through the real
        // server rather than a mock.
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/hi").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @RestController
    static class HiController {

        @GetMapping("/hi")
        String hi() {
            return "hi";
        }

        /**
         * Both application classes extend this controller and inherit this method, so each context
         * gets one Listener bean.
         */
        @Bean
        Listener listener() {
            return new Listener();
        }
    }

    static class Listener implements ServerListener {

        /**
         * One entry per onStarted call, read by the test once the context has started.
         */
        final List<Integer> ports = new ArrayList<>();

        @Override
        public void onStarted(int port) {
            ports.add(port);
        }
    }

    /**
     * Imports both the Netty and the simple servlet server configurations, so the test can see
     * which factory is chosen with and without server.netty.enabled.
     */
    @ImportAutoConfiguration({NettyWebServerAutoConfiguration.class, NettyWebServletServerAutoConfiguration.class, SimpleHttpServerAutoConfiguration.class,
        SimpleHttpServletServerAutoConfiguration.class, ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
        WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class})
    static class ServletApplication extends HiController {
    }

    /**
     * Reactive counterpart built on WebFlux; no simple server configuration is imported here.
     */
    @ImportAutoConfiguration({NettyWebServerAutoConfiguration.class, NettyWebReactiveServerAutoConfiguration.class,
        ReactiveWebServerFactoryAutoConfiguration.class, HttpHandlerAutoConfiguration.class, WebFluxAutoConfiguration.class})
    static class ReactiveApplication extends HiController {
    }
}
