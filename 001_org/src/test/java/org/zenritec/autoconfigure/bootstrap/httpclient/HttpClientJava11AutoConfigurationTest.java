/*
 * Checks that switching on the JDK HTTP client by property makes both the auto-configured
 * RestTemplate and the HttpClient.Builder bean reach a local mock server. Each test queues one
 * canned response on a MockWebServer and starts a context from the shared runner with its enabling
 * property. It then sends one request through the bean under test and asserts on what came back.
 * The first test also checks, after the context has closed, the body that the server received.
 */
package org.zenritec.autoconfigure.bootstrap.httpclient;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.autoconfigure.web.client.RestTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.web.client.RestTemplateJdkHttp2ClientAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.client.logger.RestTemplateLoggingInterceptor;

class HttpClientJava11AutoConfigurationTest {

    /**
     * ApplicationContextRunner is immutable, so each withPropertyValues call returns a new runner
     * and the properties of one test never reach the other.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, RestTemplateAutoConfiguration.class,
                RestTemplateJdkHttp2ClientAutoConfiguration.class, HttpClientJava11AutoConfiguration.class));

    @Test
    void theRestTemplateGoesThroughTheJdkClientAndLogsItsExchanges() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // A 201 status, a custom header and a body, none of them defaults, so the asserts
            // below show that all three cross from the JDK response into the Spring response.
            server.enqueue(new MockResponse().setResponseCode(201).setHeader("X-Answer", "yes").setBody("made"));
            runner.withPropertyValues("spring.rest-template.http2client.enabled=true", "spring.rest-template.http2client.read-timeout=2s")
                .run(context -> {
                    RestTemplate restTemplate = context.getBean(RestTemplate.class);
                    // The logging interceptor must sit on the template itself, not only exist
                    // somewhere in the context.
                    assertThat(restTemplate.getInterceptors()).hasAtLeastOneElementOfType(RestTemplateLoggingInterceptor.class);
                    var response = restTemplate.postForEntity(server.url("/items").toString(), "item", String.class);
                    assertThat(response.getStatusCodeValue()).isEqualTo(201);
                    assertThat(response.getHeaders().getFirst("X-Answer")).isEqualTo("yes");
                    assertThat(response.getBody()).isEqualTo("made");
                });
            // MockWebServer keeps the recorded request after the context is gone, so the String
            // "item" posted above is checked here as the raw UTF-8 body.
            assertThat(server.takeRequest().getBody().readUtf8()).isEqualTo("item");
        }
    }

    @Test
    void theHttpClientBuilderComesFromThePlatformFactory() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("hi"));
            // This test uses its own property prefix, spring.http.client.http2client, not the
            // rest-template one of the test above.
            runner.withPropertyValues("spring.http.client.http2client.enabled=true").run(context -> {
                HttpClient client = context.getBean(HttpClient.Builder.class).build();
                // A bare HttpClient.newBuilder() builds a client whose redirect policy is NEVER,
                // so NORMAL shows that the bean came preconfigured.
                assertThat(client.followRedirects()).isEqualTo(HttpClient.Redirect.NORMAL);
                // A real blocking send shows that the built client works, not only that it builds.
                assertThat(client.send(HttpRequest.newBuilder(server.url("/").uri()).build(), HttpResponse.BodyHandlers.ofString())
                    .body()).isEqualTo("hi");
            });
        }
    }
}
