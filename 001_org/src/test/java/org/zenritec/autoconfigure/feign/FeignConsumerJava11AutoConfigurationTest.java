/*
 * Checks end to end that a Feign consumer interface, found by package scan, calls its provider
 * through the Http2Client and carries the RPC context as a header. A MockWebServer plays the
 * provider, and its URL is handed to EchoConsumer through the consumer urls property. The context
 * starts with the Feign auto-configurations, one call is made with a context entry set, and the
 * recorded request is then checked for its path, query and header.
 */
package org.zenritec.autoconfigure.feign;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import feign.http2client.Http2Client;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.zenritec.autoconfigure.feign.annotation.EnableFeignConsumers;
import org.zenritec.autoconfigure.feign.consumer.EchoConsumer;
import org.zenritec.autoconfigure.feign.context.DefaultFeignContextAutoConfiguration;
import org.zenritec.feign.core.context.FeignRpcContextHolder;

class FeignConsumerJava11AutoConfigurationTest {

    /**
     * The nested class is the user configuration that carries the scan, so EchoConsumer in that
     * package becomes a bean.
     */
    @EnableFeignConsumers(basePackages = "org.zenritec.autoconfigure.feign.consumer")
    static class Consumers {
    }

    @Test
    void aConsumerCallGoesThroughTheJdkHttpClientWithTheRpcContext() throws Exception {
        try (MockWebServer provider = new MockWebServer()) {
            provider.enqueue(new MockResponse().setBody("hi"));
            new WebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class,
                        FeignConsumerJava11AutoConfiguration.class, FeignContextAutoConfiguration.class,
                        DefaultFeignContextAutoConfiguration.class))
                .withUserConfiguration(Consumers.class)
                .withPropertyValues("feign.enabled=true", "feign.http2client.enabled=true", "feign.provider=http2client",
                        "feign.client.consumer.urls.EchoConsumer=" + provider.url("/"))
                .run(context -> {
                    // With feign.provider=http2client set, the bean under this name is expected to
                    // be an Http2Client.
                    assertThat(context.getBean("feignSpringBoot.feignClient")).isInstanceOf(Http2Client.class);
                    // The entry is set just before the call and cleared in finally, so it never
                    // outlives this call, even when the assert fails.
                    FeignRpcContextHolder.setContext(Map.of("user", "ann"));
                    try {
                        assertThat(context.getBean(EchoConsumer.class).echo("hi")).isEqualTo("hi");
                    } finally {
                        FeignRpcContextHolder.clear();
                    }
                });
            RecordedRequest request = provider.takeRequest();
            // The @RequestParam msg argument becomes the query of the GET /echo route.
            assertThat(request.getPath()).isEqualTo("/echo?msg=hi");
            // The context entry user=ann arrives as the header x-rpc-user, its key prefixed with
            // x-rpc-.
            assertThat(request.getHeader("x-rpc-user")).isEqualTo("ann");
        }
    }
}
