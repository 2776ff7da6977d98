/*
 * Checks two Feign features. In the first, a consumer whose URL uses the dubbo scheme is answered
 * by a Dubbo service that the same application exports. In the second, the proxy configurations
 * serve routes declared on a Feign interface from a plain bean that implements it, once under
 * WebMvc and once under WebFlux.
 */
package org.zenritec.autoconfigure.feign;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.net.ServerSocket;

import org.apache.dubbo.spring.boot.autoconfigure.DubboAutoConfiguration;
import org.apache.dubbo.spring.boot.autoconfigure.DubboRelaxedBinding2AutoConfiguration;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.zenritec.autoconfigure.feign.api.GreetingApi;
import org.zenritec.autoconfigure.feign.consumer.EchoConsumer;
import org.zenritec.autoconfigure.feign.dubbo.FeignDubboAutoConfiguration;
import org.zenritec.autoconfigure.feign.dubbo.proxy.FeignProxyWebFluxConfiguration;
import org.zenritec.autoconfigure.feign.dubbo.proxy.FeignProxyWebMvcConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;

class FeignDubboAutoConfigurationTest {

    /**
     * Registered as a bean and exported over Dubbo. The "dubbo " prefix shows that the answer came
     * from this bean and not from an HTTP provider.
     */
    static class EchoService implements EchoConsumer {

        @Override
        public String echo(String msg) {
            return "dubbo " + msg;
        }
    }

    @Test
    void aConsumerCallsTheDubboServiceThatTheApplicationExports() throws Exception {
        int port;
        // Binding port 0 lets the operating system pick a free port. The socket is closed right
        // away so that Dubbo can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        WebTestSupport.servlet(ConfigurationPropertiesAutoConfiguration.class, DubboRelaxedBinding2AutoConfiguration.class,
                DubboAutoConfiguration.class, FeignDubboAutoConfiguration.class, FeignClientConfiguration.class,
                FeignContextAutoConfiguration.class)
            .withUserConfiguration(FeignContextAutoConfigurationTest.Consumers.class)
            .withBean(EchoService.class)
            .withPropertyValues("feign.enabled=true", "dubbo.enabled=true", "feign.dubbo.enabled=true",
                    "dubbo.application.name=feign-dubbo", "dubbo.registry.address=N/A", "dubbo.protocol.name=dubbo",
                    "dubbo.protocol.port=" + port, "base-packages=org.zenritec.autoconfigure.feign.consumer",
                    "feign.client.consumer.urls.EchoConsumer=dubbo://127.0.0.1:" + port)
            .run(context -> assertThat(context.getBean(EchoConsumer.class.getName(), EchoConsumer.class).echo("hi"))
                .isEqualTo("dubbo hi"));
    }

    @Test
    void theFeignInterfaceRoutesAreAnsweredByTheirImplementations() {
        // GreetingService is no controller, yet /greeting/ann must answer "hello ann" through the
        // route declared on GreetingApi.
        WebTestSupport.servlet(FeignProxyWebMvcConfiguration.class).withBean(GreetingApi.GreetingService.class)
            .withPropertyValues("feign.proxy.enabled=true")
            .run(context -> WebTestSupport.mockMvc(context).perform(get("/greeting/ann")).andExpect(content().string("hello ann")));
        // The same check under WebFlux, where /greeting/bob gives "hello bob".
        WebTestSupport.reactive(FeignProxyWebFluxConfiguration.class).withBean(GreetingApi.GreetingService.class)
            .withPropertyValues("feign.proxy.enabled=true")
            .run(context -> WebTestSupport.webTestClient(context).get().uri("/greeting/bob").exchange()
                .expectBody(String.class).isEqualTo("hello bob"));
    }
}
