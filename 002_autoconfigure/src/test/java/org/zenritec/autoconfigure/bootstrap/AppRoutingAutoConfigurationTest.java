/*
 * Checks routing in three ways. With routing on, the application task executor passes the caller's
 * TransmittableThreadLocal values to its tasks. A routing server supplies rules that discovery
 * then applies. Mock rules take over only under the mock profile. The orders instances come from
 * the discovery test helpers: version 1 on 9101 and version 2 on 9102.
 */
package org.zenritec.autoconfigure.bootstrap;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.ttl.TransmittableThreadLocal;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.task.TaskExecutionAutoConfiguration;
import org.springframework.core.task.AsyncTaskExecutor;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.bootstrap.breaker.routing.AppRoutingServerAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.breaker.routing.mock.MockAppRoutingAutoConfiguration;
import org.zenritec.core.bootstrap.breaker.routing.mock.MockAppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.AppRoutingService;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;

class AppRoutingAutoConfigurationTest {

    @Test
    void applicationTaskExecutorTasksSeeTheCallersContext() {
        // One core thread makes both tasks share a worker, so the second task's value must be
        // passed at submit time.
        FullyNamedRunners.runner()
            .withConfiguration(AutoConfigurations.of(TaskExecutionAutoConfiguration.class, AppRoutingServerAutoConfiguration.class))
            .withPropertyValues("spring.bootstrap.breaker.routing.enabled=true", "spring.task.execution.pool.core-size=1")
            .run(context -> {
                AsyncTaskExecutor executor = context.getBean("applicationTaskExecutor", AsyncTaskExecutor.class);
                TransmittableThreadLocal<String> caller = new TransmittableThreadLocal<>();
                // This first task starts the worker before the value is set, so inheritance at
                // thread creation cannot explain the result.
                executor.submit(() -> { }).get();
                caller.set("ann");
                assertThat(executor.submit(caller::get).get()).isEqualTo("ann");
            });
    }

    @Test
    void internalRoutingAsksTheRoutingServer() {
        AppDiscoveryAutoConfigurationTest.discovery(AppRoutingServerAutoConfiguration.class)
            .withPropertyValues("spring.bootstrap.breaker.routing.enabled=true",
                    "spring.bootstrap.breaker.routing.internal.enabled=true",
                    "spring.bootstrap.breaker.routing.internal.server-url=http://127.0.0.1:8070")
            .run(context -> {
                // The test expects the server to answer version 2 for example and orders, and
                // discovery to keep only the 9102 instance carrying that version.
                assertThat(context.getBean(AppRoutingService.class).getRouting("example", "orders"))
                        .isEqualTo(Map.of("version", "2"));
                assertThat(AppDiscoveryAutoConfigurationTest.uris(context.getBean(AppDiscoveryClient.class)
                        .getInstances("orders"))).containsExactly("orders@http://127.0.0.1:9102");
            });
    }

    @Test
    void mockRulesAnswerUnderTheMockProfileAhead() {
        // An initializer sets the profile so it is active before any bean is created.
        AppDiscoveryAutoConfigurationTest.discovery(AppRoutingServerAutoConfiguration.class, MockAppRoutingAutoConfiguration.class)
            .withInitializer(context -> context.getEnvironment().setActiveProfiles("mock"))
            .withPropertyValues("spring.bootstrap.breaker.routing.enabled=true",
                    "spring.bootstrap.breaker.routing.mock.enabled=true",
                    "spring.bootstrap.breaker.routing.mock.rules.orders.version=1")
            .run(context -> {
                // The mock rule version=1 for orders becomes the routing, so only the 9101
                // instance remains.
                assertThat(context.getBean(AppRoutingService.class).getRouting("example", "orders"))
                        .isEqualTo(Map.of("version", "1"));
                assertThat(AppDiscoveryAutoConfigurationTest.uris(context.getBean(AppDiscoveryClient.class)
                        .getInstances("orders"))).containsExactly("orders@http://127.0.0.1:9101");
            });
    }

    @Test
    void mockRoutingStaysOffWithoutTheMockProfile() {
        // Same properties without the mock profile: no mock service is created and both instances
        // stay.
        AppDiscoveryAutoConfigurationTest.discovery(AppRoutingServerAutoConfiguration.class, MockAppRoutingAutoConfiguration.class)
            .withPropertyValues("spring.bootstrap.breaker.routing.enabled=true",
                    "spring.bootstrap.breaker.routing.mock.enabled=true",
                    "spring.bootstrap.breaker.routing.mock.rules.orders.version=1")
            .run(context -> {
                assertThat(context).doesNotHaveBean(MockAppRoutingService.class);
                assertThat(context.getBean(AppDiscoveryClient.class).getInstances("orders")).hasSize(2);
            });
    }
}
