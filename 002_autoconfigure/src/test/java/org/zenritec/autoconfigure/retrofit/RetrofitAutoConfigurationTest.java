/*
 * Checks the Retrofit auto-configurations with EchoClient pointed at a MockWebServer or at a
 * closed port. The mock server answers requests with its queued responses in order, so each test
 * queues the replies its calls will use. The tests cover a plain call and a decoded error status,
 * retries on a refused connection counted from captured log output, and a circuit breaker that
 * degrades calls under two providers.
 */
package org.zenritec.autoconfigure.retrofit;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.zenritec.autoconfigure.retrofit.client.EchoClient;
import org.zenritec.okhttp.degrade.OkhttpDegraderInterceptor;

/**
 * Captures standard output so the retry test can count the logged requests.
 */
@ExtendWith(OutputCaptureExtension.class)
class RetrofitAutoConfigurationTest {

    /**
     * EchoClient.Application marks the auto-configuration package and scans it, which brings in
     * EchoClient and its interceptor.
     */
    final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, RetrofitAutoConfiguration.class,
                RetrofitAdvanceAutoConfiguration.class, RetrofitScannerRegistrarNotFoundAutoConfiguration.class))
        .withUserConfiguration(EchoClient.Application.class);

    @Test
    void aClientCallReturnsTheAnswerAndAnErrorStatusIsDecoded() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The first queued reply answers the first call and the 500 answers the second.
            server.enqueue(new MockResponse().setBody("hi"));
            server.enqueue(new MockResponse().setResponseCode(500).setBody("broken"));
            runner.withPropertyValues("echo.url=" + server.url("/")).run(context -> {
                EchoClient client = context.getBean(EchoClient.class);
                assertThat(client.echo("hi").execute().body()).isEqualTo("hi");
                // A 500 reply surfaces as an IllegalStateException whose message carries both the
                // status and the body.
                assertThatThrownBy(() -> client.echo("x").execute()).isInstanceOf(IllegalStateException.class)
                    .hasMessageContaining("HTTP 500").hasMessageContaining("broken");
                // The interceptor is registered under the client bean name, a dot and the
                // interceptor class name, as a prototype.
                assertThat(context.getBeanFactory().getBeanDefinition("echoClient.MarkInterceptor").isPrototype()).isTrue();
            });
            // takeRequest returns the first request, which shows the query parameter and the
            // header the interceptor added.
            RecordedRequest request = server.takeRequest();
            assertThat(request.getPath()).isEqualTo("/echo?msg=hi");
            assertThat(request.getHeader("x-marked")).isEqualTo("yes");
        }
    }

    @Test
    void aRefusedConnectionIsRetriedAsConfigured(CapturedOutput output) throws Exception {
        // A server socket opened on port 0 gets a free port; once it is closed, that port refuses
        // connections.
        int dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        runner.withPropertyValues("echo.url=http://127.0.0.1:" + dead + "/", "retrofit.retry.max-retries=3",
                "retrofit.retry.interval-millis=10", "retrofit.logger-info.level=ERROR")
            .run(context -> assertThatThrownBy(() -> context.getBean(EchoClient.class).echo("a").execute())
                .isInstanceOf(IOException.class));
        // Three retries send the request four times; splitting the output on the logged request
        // line gives one part more than there are matches, hence 5.
        assertThat(output.getOut().split("--> GET http://127.0.0.1:" + dead + "/echo", -1)).hasSize(5);
    }

    @Test
    void repeatedFailuresOpenTheCircuitAndTheCallsDegrade() throws Exception {
        // Both providers run the same scenario, each with a fresh server.
        for (String provider : new String[] {"resilience4j", "sentinel"}) {
            try (MockWebServer server = new MockWebServer()) {
                // Five 500 replies are queued, enough for every call should all of them reach the
                // server.
                for (int i = 0; i < 5; i++) {
                    server.enqueue(new MockResponse().setResponseCode(500));
                }
                runner.withConfiguration(AutoConfigurations.of(RetrofitResilience4jAutoConfiguration.class, RetrofitSentinelAutoConfiguration.class))
                    .withPropertyValues("echo.url=" + server.url("/"), "retrofit.degrade.provider=" + provider, "retrofit.degrade.minimum-calls=2")
                    .run(context -> {
                        List<Class<?>> errors = new ArrayList<>();
                        for (int i = 0; i < 5; i++) {
                            try {
                                context.getBean(EchoClient.class).echo("a").execute();
                            } catch (RuntimeException e) {
                                errors.add(e.getClass());
                            }
                        }
                        // The first two calls, which meet minimum-calls = 2, reach the server and
                        // fail with IllegalStateException; after the circuit opens, later calls
                        // fail with DegradedException.
                        assertThat(errors).startsWith(IllegalStateException.class, IllegalStateException.class)
                            .contains(OkhttpDegraderInterceptor.DegradedException.class);
                    });
                // Fewer than five requests reached the server, so at least one call was stopped
                // before it was sent.
                assertThat(server.getRequestCount()).isLessThan(5);
            }
        }
    }
}
