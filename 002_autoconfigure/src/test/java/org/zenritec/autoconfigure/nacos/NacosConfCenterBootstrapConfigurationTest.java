/*
 * Checks the Nacos config-center bootstrap against a running Nacos server: one ConfigService
 * client, opened once for the class, publishes content under a random data id, and a context
 * started from the runner has to see it. The three tests cover properties in the Environment, the
 * routing service and the rule customizer, and each then republishes and uses await to poll until
 * the change arrives. connect must run before any test and disconnect after all of them.
 */
package org.zenritec.autoconfigure.nacos;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.PropertyKeyConst;
import com.alibaba.nacos.api.config.ConfigService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.nacos.confcenter.NacosConfCenterBootstrapConfiguration;
import org.zenritec.autoconfigure.nacos.confcenter.routing.NacosRoutingAutoConfiguration;
import org.zenritec.autoconfigure.nacos.confcenter.rule.NacosRuleBootstrapConfiguration;
import org.zenritec.core.bootstrap.rule.AppRuleProviderCustomizer;
import org.zenritec.nacos.client.confcenter.routing.NacosAppRoutingService;

/**
 * Runs against the stand-in Nacos server on 127.0.0.1:8848 (stubs/nacos), under data ids of its own.
 */
class NacosConfCenterBootstrapConfigurationTest {

    /**
     * Shared by every test; it is created in connect and shut down in disconnect.
     */
    private static ConfigService server;

    /**
     * JUnit makes a new instance for each test method, so every test publishes and reads under its
     * own data id.
     */
    private final String dataId = UUID.randomUUID().toString();

    /**
     * The config test publishes under group G, which matches spring.application.group, while the
     * routing and rule tests publish under DEFAULT_GROUP.
     */
    private final ApplicationContextRunner runner = FullyNamedRunners.runner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, AppMetadataAutoConfiguration.class,
                NacosBaseBootstrapConfiguration.class, NacosConfCenterBootstrapConfiguration.class,
                NacosRoutingAutoConfiguration.class, NacosRuleBootstrapConfiguration.class))
        .withPropertyValues("nacos.config.enabled=true", "nacos.config.server-addr=127.0.0.1:8848", "spring.application.group=G");

    @BeforeAll
    static void connect() throws Exception {
        Properties properties = new Properties();
        properties.setProperty(PropertyKeyConst.SERVER_ADDR, "127.0.0.1:8848");
        server = NacosFactory.createConfigService(properties);
    }

    @AfterAll
    static void disconnect() throws Exception {
        server.shutDown();
    }

    /**
     * Checks up to 100 times, 100 ms apart, so about ten seconds at most; it returns the latest
     * value even when nothing matched, so the caller's assertion shows what actually arrived, and
     * expected must not be null.
     */
    private static <T> T await(Supplier<T> value, T expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(value.get()); i++) {
            Thread.sleep(100);
        }
        return value.get();
    }

    @Test
    void theConfigsContentIsInTheEnvironmentAndFollowsTheServer() throws Exception {
        // Published before the context starts, so the value must be there at startup without
        // waiting.
        server.publishConfig(dataId, "G", "example.greeting=hello");
        runner.withPropertyValues("nacos.config.data-id=" + dataId).run(context -> {
            assertThat(context.getEnvironment().getProperty("example.greeting")).isEqualTo("hello");
            server.publishConfig(dataId, "G", "example.greeting=hi");
            // The republished value reaches the Environment asynchronously, so it is polled.
            assertThat(await(() -> context.getEnvironment().getProperty("example.greeting"), "hi")).isEqualTo("hi");
        });
    }

    @Test
    void theRoutingServiceAnswersTheRoutesOfItsDataId() throws Exception {
        // The JSON nests the application name, then the service name, then that service's route
        // map.
        server.publishConfig(dataId, "DEFAULT_GROUP", "{\"example\": {\"orders\": {\"version\": \"2\"}}}");
        runner.withPropertyValues("nacos.routing.enabled=true", "nacos.routing.data-id=" + dataId).run(context -> {
            NacosAppRoutingService routing = context.getBean(NacosAppRoutingService.class);
            assertThat(routing.getRouting("example", "orders")).isEqualTo(Map.of("version", "2"));
            // A service with no entry gives an empty map, not null.
            assertThat(routing.getRouting("example", "users")).isEmpty();
            server.publishConfig(dataId, "DEFAULT_GROUP", "{\"example\": {\"orders\": {\"version\": \"3\"}}}");
            assertThat(await(() -> routing.getRouting("example", "orders"), Map.of("version", "3"))).isEqualTo(Map.of("version", "3"));
        });
    }

    @Test
    void theRuleCustomizerHandsOnTheRulesAndTheirChanges() throws Exception {
        server.publishConfig(dataId, "DEFAULT_GROUP", "[{\"resource\": \"/echo\", \"count\": 1}]");
        runner.withPropertyValues("spring.bootstrap.rule.enabled=true", "nacos.rule.enabled=true", "nacos.rule.data-id=" + dataId)
            .run(context -> {
                List<String> rules = new CopyOnWriteArrayList<>();
                // The current content is handed over during customize itself, as the check right
                // after it runs without waiting.
                context.getBean(AppRuleProviderCustomizer.class).customize(rules::add);
                assertThat(rules).containsExactly("[{\"resource\": \"/echo\", \"count\": 1}]");
                server.publishConfig(dataId, "DEFAULT_GROUP", "[]");
                // A change adds a second entry; with the boxed 2 as target, await polls
                // rules::size until it reaches 2.
                assertThat(await(rules::size, 2)).isEqualTo(2);
                // The consumer receives the raw published text, not a parsed form.
                assertThat(rules.get(1)).isEqualTo("[]");
            });
    }
}
