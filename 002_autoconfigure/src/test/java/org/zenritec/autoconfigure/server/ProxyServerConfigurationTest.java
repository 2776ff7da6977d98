/*
 * Checks that the proxy skips a dead upstream target and rewrites only matching responses. The
 * test starts a JDK HttpServer on a free port as the live upstream and reserves a second free port
 * that nothing listens on. It then boots a non-web Spring context in which the proxy routes /app
 * to an upstream named "web". That upstream has the dead port as target "a" and the live server as
 * target "b". A response filter is registered with the singleton registrar under the name "upper"
 * before the context runs, and the plugin properties refer to it by that name. Two requests
 * through the proxy check the filtered bodies and the targets that the Tracker bean recorded.
 */
package org.zenritec.autoconfigure.server;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.server.proxy.EnableProxyServer;
import org.zenritec.server.proxy.ActivityTracker;
import org.zenritec.server.proxy.http.plugin.filter.SingletonHttpFilterBeanRegistrar;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;

class ProxyServerConfigurationTest {

    @Test
    void theProxyForwardsByItsRulesPassingOverADownUpstreamAndFiltersTheResponse() throws IOException {
        // freePort closes its socket before returning, so nothing is listening here; target "a"
        // points at this port to act as an upstream that is down.
        int down = freePort();
        int proxyPort = freePort();
        // Port 0 lets the OS choose the port; the real one is read later through
        // getAddress().getPort() for target "b" and the assertions.
        HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upstream.createContext("/", exchange -> {
            // The body echoes the request URI, so a request for /app/a.txt gets "from upstream
            // /app/a.txt"; the header length is the byte count of that body.
            byte[] body = ("from upstream " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        upstream.start();
        // upper-cases the "upstream" of text files
        SingletonHttpFilterBeanRegistrar.getInstance().registerHttpResponseFilter("upper", new AbstractHttpResponseFilter() {

            @Override
            protected String filter(String path, String content, Set<Pattern> contentPatterns) {
                // Only the first content pattern is used; content-patterns=upstream gives one
                // pattern, so "from upstream /app/a.txt" becomes "from UPSTREAM /app/a.txt". An
                // empty set would make next() throw.
                return contentPatterns.iterator().next().matcher(content).replaceAll("UPSTREAM");
            }
        });
        // WebApplicationType.NONE: the proxy answers on server.proxy.port, not through a Spring
        // web server; the context closes before the finally block stops the upstream.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ProxyApplication.class).web(WebApplicationType.NONE)
                .properties("server.proxy.enabled=true", "server.proxy.port=" + proxyPort,
                    "server.proxy.upstreams.web.targets.a=127.0.0.1:" + down, "server.proxy.upstreams.web.targets.b=127.0.0.1:" + upstream.getAddress().getPort(),
                    "server.proxy.proxy-rules.web.location=/app", "server.proxy.proxy-rules.web.upstream=web",
                    "server.proxy.plugins.http-response.upper.content-patterns=upstream", "server.proxy.plugins.http-response.upper.file-patterns=\\.txt$")
                .run()) {
            // /app/a.txt matches the file pattern \.txt$, so the filter rewrites the body.
            assertThat(get(proxyPort, "/app/a.txt")).isEqualTo("from UPSTREAM /app/a.txt");
            // .json does not match the file pattern, so the body passes through unchanged.
            assertThat(get(proxyPort, "/app/b.json")).isEqualTo("from upstream /app/b.json");
            // Both entries are the live target "b", so neither request was recorded against the
            // dead target "a".
            assertThat(context.getBean(Tracker.class).targets).containsExactly("127.0.0.1:" + upstream.getAddress().getPort(),
                "127.0.0.1:" + upstream.getAddress().getPort());
        } finally {
            upstream.stop(0);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * openStream throws an IOException for an HTTP status of 400 or above, so an error answer
     * fails the test instead of returning a body.
     */
    private static String get(int port, String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + port + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Records the target of each proxied request in call order, so the test can see which target
     * answered each request.
     */
    static class Tracker implements ActivityTracker {

        final List<String> targets = new ArrayList<>();

        @Override
        public void requestProxied(String method, String uri, String target, int status) {
            targets.add(target);
        }
    }

    @EnableProxyServer
    @EnableConfigurationProperties
    static class ProxyApplication {

        @Bean
        Tracker tracker() {
            return new Tracker();
        }
    }
}
