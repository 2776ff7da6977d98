package org.zenritec.autoconfigure.feign;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.Map;

import feign.Client;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.zenritec.autoconfigure.feign.annotation.EnableFeignConsumers;
import org.zenritec.autoconfigure.feign.consumer.EchoConsumer;
import org.zenritec.autoconfigure.feign.context.DefaultFeignContextAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.feign.core.context.FeignRpcContextHolder;
import org.zenritec.feign.core.context.internal.ProviderFeignContextFilter;
import org.zenritec.feign.netty.NettyFeignClient;

class FeignContextAutoConfigurationTest {

    private final WebApplicationContextRunner runner = WebTestSupport.servlet(ConfigurationPropertiesAutoConfiguration.class,
                FeignClientConfiguration.class, FeignContextAutoConfiguration.class, DefaultFeignContextAutoConfiguration.class)
        .withUserConfiguration(Consumers.class, ContextController.class)
        .withPropertyValues("feign.enabled=true", "feign.okhttp.enabled=true", "feign.netty.enabled=true");

    @EnableFeignConsumers(basePackages = "org.zenritec.autoconfigure.feign.consumer")
    static class Consumers {
    }

    @RestController
    static class ContextController {

        @GetMapping("/context")
        Map<String, String> context() {
            return FeignRpcContextHolder.getContext();
        }
    }

    /**
     * Calls the echo route through the consumer while the RPC context holds a user, and answers what
     * the provider received.
     */
    static RecordedRequest call(WebApplicationContextRunner runner, Class<? extends Client> client) throws Exception {
        try (MockWebServer provider = new MockWebServer()) {
            provider.enqueue(new MockResponse().setBody("hi"));
            runner.withPropertyValues("feign.client.consumer.urls.EchoConsumer=" + provider.url("/")).run(context -> {
                assertThat(context.getBean("feignSpringBoot.feignClient")).isInstanceOf(client);
                FeignRpcContextHolder.setContext(Map.of("user", "ann"));
                try {
                    assertThat(context.getBean(EchoConsumer.class).echo("hi there")).isEqualTo("hi");
                } finally {
                    FeignRpcContextHolder.clear();
                }
            });
            return provider.takeRequest();
        }
    }

    @Test
    void aConsumerCallGoesThroughEachTransportWithTheRpcContext() throws Exception {
        for (Class<? extends Client> client : new Class[] {feign.okhttp.OkHttpClient.class, NettyFeignClient.class}) {
            String provider = client == NettyFeignClient.class ? "netty" : "okhttp";
            RecordedRequest request = call(runner.withPropertyValues("feign.provider=" + provider), client);
            assertThat(request.getPath()).isEqualTo("/echo?msg=hi%20there");
            assertThat(request.getHeader("x-rpc-user")).isEqualTo("ann");
        }
    }

    @Test
    void withBothTransportsOnAndNoProviderOkHttpIsTheOneClient() throws Exception {
        assertThat(call(runner, feign.okhttp.OkHttpClient.class).getHeader("x-rpc-user")).isEqualTo("ann");
    }

    @Test
    void theProviderFilterReadsTheRpcContextOfAnIncomingCall() {
        runner.run(context -> MockMvcBuilders.webAppContextSetup((WebApplicationContext) context)
            .addFilters(context.getBean(ProviderFeignContextFilter.class)).build()
            .perform(get("/context").header("X-Rpc-User", "ann")).andExpect(content().json("{\"user\": \"ann\"}")));
    }
}
