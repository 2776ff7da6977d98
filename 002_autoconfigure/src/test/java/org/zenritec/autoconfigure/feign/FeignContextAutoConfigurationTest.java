/*
 * Tests how the Feign auto-configurations carry an RPC context from a consumer call to a provider.
 * A call made while FeignRpcContextHolder holds a user goes to a MockWebServer, over the OkHttp or
 * the Netty transport, and the test checks the path and the x-rpc-user header that arrived. On the
 * provider side, ProviderFeignContextFilter runs in front of a controller that returns the
 * holder's context. Further tests cover Istio trace headers passed on from an incoming request in
 * servlet and reactive applications, and a Redis-backed reference repository. Every run sets a URL
 * for EchoConsumer: a mock server when a call is made, otherwise port 1, which no test calls.
 */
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
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.zenritec.autoconfigure.feign.annotation.EnableFeignConsumers;
import org.zenritec.autoconfigure.feign.consumer.EchoConsumer;
import org.zenritec.autoconfigure.feign.context.DefaultFeignContextAutoConfiguration;
import org.zenritec.autoconfigure.feign.context.IstioFeignContextAutoConfiguration;
import org.zenritec.autoconfigure.feign.context.ReactiveIstioFeignContextAutoConfiguration;
import org.zenritec.autoconfigure.feign.context.RedisReferenceRepositoryAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.core.remote.context.RemoteContextHolder;
import org.zenritec.feign.core.context.FeignRpcContextHolder;
import org.zenritec.feign.core.context.internal.ProviderFeignContextFilter;
import org.zenritec.feign.netty.NettyFeignClient;

class FeignContextAutoConfigurationTest {

    /**
     * Both transports are enabled here. Tests derive new runners from this field with
     * withPropertyValues or withConfiguration, which leaves the field itself unchanged between
     * tests.
     */
    private final WebApplicationContextRunner runner = WebTestSupport.servlet(ConfigurationPropertiesAutoConfiguration.class,
                FeignClientConfiguration.class, FeignContextAutoConfiguration.class, DefaultFeignContextAutoConfiguration.class)
        .withUserConfiguration(Consumers.class, ContextController.class)
        .withPropertyValues("feign.enabled=true", "feign.okhttp.enabled=true", "feign.netty.enabled=true");

    /**
     * Scanning the consumer package turns EchoConsumer into a Feign client bean.
     * FeignDubboAutoConfigurationTest reuses this configuration.
     */
    @EnableFeignConsumers(basePackages = "org.zenritec.autoconfigure.feign.consumer")
    static class Consumers {
    }

    /**
     * /context shows what the provider-side filter put into the holder. /relay makes an outgoing
     * consumer call from inside a request, so headers of the incoming request can be seen reaching
     * the next provider.
     */
    @RestController
    static class ContextController {

        private final EchoConsumer echoConsumer;

        ContextController(EchoConsumer echoConsumer) {
            this.echoConsumer = echoConsumer;
        }

        @GetMapping("/context")
        Map<String, String> context() {
            // Spring renders the returned map as JSON, for example {"user": "ann"} after the
            // filter has read an X-Rpc-User header.
            return FeignRpcContextHolder.getContext();
        }

        @GetMapping("/relay")
        String relay() {
            // The provider's body is returned unchanged, so the mock server's "hi" becomes the
            // response of /relay.
            return echoConsumer.echo("relayed");
        }
    }

    /**
     * Calls the echo route through the consumer while the RPC context holds a user, and answers what
     * the provider received.
     */
    static RecordedRequest call(WebApplicationContextRunner runner, Class<? extends Client> client) throws Exception {
        // Try-with-resources shuts the mock server down after the recorded request has been taken.
        try (MockWebServer provider = new MockWebServer()) {
            // Exactly one response is queued, matching the single echo call below.
            provider.enqueue(new MockResponse().setBody("hi"));
            // The consumer URL is the mock server's root, so echo("hi there") arrives as /echo
            // with the msg query parameter.
            runner.withPropertyValues("feign.client.consumer.urls.EchoConsumer=" + provider.url("/")).run(context -> {
                // Fails if the runner chose a different transport than the one the caller expects
                // under this bean name.
                assertThat(context.getBean("feignSpringBoot.feignClient")).isInstanceOf(client);
                // The context is set on the test thread just before the call. The assertions in
                // the tests expect its user entry to arrive as the x-rpc-user header.
                FeignRpcContextHolder.setContext(Map.of("user", "ann"));
                try {
                    assertThat(context.getBean(EchoConsumer.class).echo("hi there")).isEqualTo("hi");
                } finally {
                    // Cleared in finally so the user does not stay on this thread for later calls,
                    // even when the assertion above fails.
                    FeignRpcContextHolder.clear();
                }
            });
            // The call already finished inside run, so takeRequest returns the recorded request at
            // once rather than waiting for a new one.
            return provider.takeRequest();
        }
    }

    @Test
    void aConsumerCallGoesThroughEachTransportWithTheRpcContext() throws Exception {
        // Runs the same consumer call once per transport and checks the same path and header on
        // each.
        for (Class<? extends Client> client : new Class[] {feign.okhttp.OkHttpClient.class, NettyFeignClient.class}) {
            // feign.provider picks the transport: "netty" for NettyFeignClient, "okhttp" for the
            // OkHttp client.
            String provider = client == NettyFeignClient.class ? "netty" : "okhttp";
            RecordedRequest request = call(runner.withPropertyValues("feign.provider=" + provider), client);
            // The space in "hi there" is percent-encoded, giving msg=hi%20there.
            assertThat(request.getPath()).isEqualTo("/echo?msg=hi%20there");
            // The map key "user" is expected to arrive under the header name x-rpc-user.
            assertThat(request.getHeader("x-rpc-user")).isEqualTo("ann");
        }
    }

    @Test
    void withBothTransportsOnAndNoProviderOkHttpIsTheOneClient() throws Exception {
        // Both transports are enabled but feign.provider is not set, and the single feignClient
        // bean is expected to be the OkHttp one.
        assertThat(call(runner, feign.okhttp.OkHttpClient.class).getHeader("x-rpc-user")).isEqualTo("ann");
    }

    @Test
    void theProviderFilterReadsTheRpcContextOfAnIncomingCall() {
        // The request sends X-Rpc-User, and the filter must put it into the holder as the key
        // "user", which /context then returns as JSON.
        runner.withPropertyValues("feign.client.consumer.urls.EchoConsumer=http://127.0.0.1:1").run(context -> MockMvcBuilders.webAppContextSetup((WebApplicationContext) context)
            .addFilters(context.getBean(ProviderFeignContextFilter.class)).build()
            .perform(get("/context").header("X-Rpc-User", "ann")).andExpect(content().json("{\"user\": \"ann\"}")));
    }

    @Test
    void underIstioTheIncomingTraceHeadersGoOnWithTheCallsMade() throws Exception {
        // The provider server receives the call that /relay makes while it serves the incoming
        // request.
        try (MockWebServer provider = new MockWebServer()) {
            provider.enqueue(new MockResponse().setBody("hi"));
            // With the Istio configuration and feign.istio.enabled, the trace and request-id
            // headers of the incoming request are expected to be copied onto the outgoing call,
            // next to the RPC user.
            runner.withConfiguration(AutoConfigurations.of(IstioFeignContextAutoConfiguration.class))
                .withPropertyValues("feign.istio.enabled=true", "feign.client.consumer.urls.EchoConsumer=" + provider.url("/"))
                .run(context -> MockMvcBuilders.webAppContextSetup((WebApplicationContext) context)
                    .addFilters(context.getBean(ProviderFeignContextFilter.class)).build()
                    .perform(get("/relay").header("X-B3-TraceId", "abc").header("x-request-id", "r1").header("x-rpc-user", "ann"))
                    .andExpect(content().string("hi")));
            // The header lookups below ignore case, so X-B3-TraceId sent in the request matches
            // x-b3-traceid here.
            RecordedRequest request = provider.takeRequest();
            assertThat(request.getHeader("x-b3-traceid")).isEqualTo("abc");
            assertThat(request.getHeader("x-request-id")).isEqualTo("r1");
            assertThat(request.getHeader("x-rpc-user")).isEqualTo("ann");
        }
    }

    @Test
    void aReactiveApplicationPassesOnTheConfiguredIstioHeaders() throws Exception {
        try (MockWebServer provider = new MockWebServer()) {
            provider.enqueue(new MockResponse().setBody("hi"));
            // A reactive context, built without the servlet runner, adds the reactive Istio
            // configuration. feign.istio.basic-headers=x-tenant makes the custom x-tenant header
            // travel along with the B3 trace header.
            WebTestSupport.reactive(ConfigurationPropertiesAutoConfiguration.class, FeignClientConfiguration.class,
                    FeignContextAutoConfiguration.class, DefaultFeignContextAutoConfiguration.class,
                    IstioFeignContextAutoConfiguration.class, ReactiveIstioFeignContextAutoConfiguration.class)
                .withUserConfiguration(Consumers.class, ContextController.class)
                .withPropertyValues("feign.enabled=true", "feign.okhttp.enabled=true", "feign.istio.enabled=true",
                        "feign.istio.basic-headers=x-tenant", "feign.client.consumer.urls.EchoConsumer=" + provider.url("/"))
                .run(context -> WebTestSupport.webTestClient(context).get().uri("/relay").header("x-tenant", "t1")
                    .header("x-b3-traceid", "abc").exchange().expectBody(String.class).isEqualTo("hi"));
            RecordedRequest request = provider.takeRequest();
            assertThat(request.getHeader("x-tenant")).isEqualTo("t1");
            assertThat(request.getHeader("x-b3-traceid")).isEqualTo("abc");
        }
    }

    @Test
    void theReferenceRepositoryKeepsValuesInRedis() {
        runner.withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, RedisReferenceRepositoryAutoConfiguration.class))
            .withPropertyValues("feign.client.consumer.urls.EchoConsumer=http://127.0.0.1:1", "spring.redis.host=127.0.0.1")
            .run(context -> {
                RemoteContextHolder.ReferenceRepository repository = context.getBean(RemoteContextHolder.ReferenceRepository.class);
                // A nanoTime suffix keeps the key apart from keys of earlier runs that share the
                // same Redis.
                String reference = "feign-reference-" + System.nanoTime();
                repository.save(reference, "large value");
                // Reading through StringRedisTemplate, outside the repository, shows the value
                // really sits in Redis under the same key.
                assertThat(context.getBean(StringRedisTemplate.class).opsForValue().get(reference)).isEqualTo("large value");
                assertThat(repository.find(reference)).isEqualTo("large value");
                // Removes the key. This step only runs when the assertions above have passed.
                context.getBean(StringRedisTemplate.class).delete(reference);
            });
    }
}
