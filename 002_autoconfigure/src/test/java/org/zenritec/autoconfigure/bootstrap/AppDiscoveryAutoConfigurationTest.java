/*
 * Builds a servlet context with composite and simple discovery clients, blocking and reactive,
 * plus a controller that lists instances. It checks three things: lookups return this instance and
 * the configured remote ones, a version header narrows the choice only for its own request, and
 * the clients vanish when discovery is disabled. The routing tests reuse discovery and uris.
 */
package org.zenritec.autoconfigure.bootstrap;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryEnhancementAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.composite.CompositeAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.composite.reactive.ReactiveCompositeAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.SimpleAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.reactive.SimpleReactiveAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.ReactiveAppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.server.AppDiscoveryStrategyServletFilter;
import org.zenritec.sdk.toolkit.util.NetworkUtil;

class AppDiscoveryAutoConfigurationTest {

    /**
     * This instance is example-1 on port 8081. The orders service has two configured instances
     * that differ only in metadata version: 1 on 9101 and 2 on 9102.
     */
    static final String[] TWO_ORDERS = {"spring.application.id=example-1", "spring.application.name=example",
            "spring.application.port=8081",
            "spring.bootstrap.discovery.simple.remote.orders[0].app-uri=http://127.0.0.1:9101",
            "spring.bootstrap.discovery.simple.remote.orders[0].metadata.version=1",
            "spring.bootstrap.discovery.simple.remote.orders[1].app-uri=http://127.0.0.1:9102",
            "spring.bootstrap.discovery.simple.remote.orders[1].metadata.version=2"};

    /**
     * Extra auto-configurations are added on top of the fixed discovery set, so the routing tests
     * get the same properties and controller.
     */
    static WebApplicationContextRunner discovery(Class<?>... more) {
        return WebTestSupport.servlet(AppMetadataAutoConfiguration.class, AppDiscoveryEnhancementAutoConfiguration.class,
                CompositeAppDiscoveryClientAutoConfiguration.class, SimpleAppDiscoveryClientAutoConfiguration.class,
                ReactiveCompositeAppDiscoveryClientAutoConfiguration.class,
                SimpleReactiveAppDiscoveryClientAutoConfiguration.class)
            .withConfiguration(AutoConfigurations.of(more))
            .withUserConfiguration(InstancesController.class)
            .withPropertyValues(TWO_ORDERS);
    }

    /**
     * Reduces each instance to serviceId@uri in the client's order, so lists compare as plain
     * strings.
     */
    static List<String> uris(List<AppInstance> instances) {
        return instances.stream().map(instance -> instance.getAppServiceId() + "@" + instance.getAppUri())
                .collect(Collectors.toList());
    }

    @Test
    void compositeAndReactiveClientsListThisInstanceAndTheConfiguredOnes() {
        discovery().run(context -> {
            AppDiscoveryClient client = context.getBean(AppDiscoveryClient.class);
            // Looking up this instance's own id yields the local host name with the configured
            // port 8081.
            assertThat(uris(client.getInstances("example-1")))
                    .containsExactly("example-1@http://" + NetworkUtil.LOCAL_HOSTNAME + ":8081");
            // containsExactly also fixes the order: index 0, then index 1.
            assertThat(uris(client.getInstances("orders")))
                    .containsExactly("orders@http://127.0.0.1:9101", "orders@http://127.0.0.1:9102");
            ReactiveAppDiscoveryClient reactive = context.getBean(ReactiveAppDiscoveryClient.class);
            assertThat(uris(reactive.getInstances("orders").collectList().block()))
                    .containsExactly("orders@http://127.0.0.1:9101", "orders@http://127.0.0.1:9102");
            assertThat(uris(reactive.getInstances("example-1").collectList().block()))
                    .containsExactly("example-1@http://" + NetworkUtil.LOCAL_HOSTNAME + ":8081");
        });
    }

    @Test
    void aStrategyHeaderNarrowsTheInstancesChosenWhileItsRequestIsServed() {
        discovery().run(context -> {
            AppDiscoveryStrategyServletFilter filter = context.getBean(AppDiscoveryStrategyServletFilter.class);
            // The filter is added by hand so that it wraps the request. Inside that request,
            // version header 2 leaves only the 9102 instance for the controller's lookup.
            MockMvcBuilders.webAppContextSetup((WebApplicationContext) context).addFilters(filter).build()
                    .perform(get("/instances").header("X-Discovery-Version", "2"))
                    .andExpect(content().string("[\"orders@http://127.0.0.1:9102\"]"));
            // Outside any request the same lookup sees both instances again, so the narrowing must
            // not outlive its request.
            assertThat(context.getBean(AppDiscoveryClient.class).getInstances("orders")).hasSize(2);
        });
    }

    @Test
    void staysOffWhenDiscoveryIsDisabled() {
        // The context must still start without the clients. The controller asks its ObjectProvider
        // only when called.
        discovery().withPropertyValues("spring.bootstrap.discovery.enabled=false")
                .run(context -> assertThat(context).hasNotFailed().doesNotHaveBean(AppDiscoveryClient.class)
                        .doesNotHaveBean(ReactiveAppDiscoveryClient.class));
    }

    @Test
    void routingWithoutARoutingServiceLeavesTheInstancesAsDiscovered() {
        // Enabling routing with no routing service configured must leave both orders instances in
        // place.
        discovery().withPropertyValues("spring.bootstrap.breaker.routing.enabled=true")
                .run(context -> assertThat(context.getBean(AppDiscoveryClient.class).getInstances("orders")).hasSize(2));
    }

    @RestController
    static class InstancesController {

        private final ObjectProvider<AppDiscoveryClient> discoveryClient;

        InstancesController(ObjectProvider<AppDiscoveryClient> discoveryClient) {
            this.discoveryClient = discoveryClient;
        }

        @GetMapping("/instances")
        List<String> instances() {
            return uris(discoveryClient.getObject().getInstances("orders"));
        }
    }
}
