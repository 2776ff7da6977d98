/*
 * Tests the config client against a running server. Served properties reach the environment during
 * startup, and a scheduled watch reapplies changed values to the environment and to bound
 * properties. A failed fetch is tolerated unless fail-fast is set, and nothing is fetched when the
 * client is disabled. Each test writes the served file before its context starts, and the file is
 * removed afterwards.
 */
package org.zenritec.autoconfigure.bootstrap;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.breaker.dip.AppBreakerDipAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.breaker.dip.AppRoutingDipProperties;
import org.zenritec.autoconfigure.bootstrap.config.client.AppConfigClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.config.client.AppConfigClientBootstrapAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryEnhancementAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.composite.CompositeAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.SimpleAppDiscoveryClientAutoConfiguration;

/**
 * Runs against the config server that .ci/run starts on 127.0.0.1:8888, serving stubs/config-server/config.
 */
class AppConfigClientAutoConfigurationTest {

    /**
     * The file is named after spring.bootstrap.config.client.name=config-client-test below. The
     * relative path resolves against the test run's working directory.
     */
    private final Path served = Paths.get("../stubs/config-server/config/config-client-test.properties");

    private final ApplicationContextRunner runner = FullyNamedRunners.runner()
        .withConfiguration(AutoConfigurations.of(AppMetadataAutoConfiguration.class, AppDiscoveryEnhancementAutoConfiguration.class,
                CompositeAppDiscoveryClientAutoConfiguration.class, SimpleAppDiscoveryClientAutoConfiguration.class,
                AppConfigClientAutoConfiguration.class, AppConfigClientBootstrapAutoConfiguration.class,
                AppBreakerDipAutoConfiguration.class))
        .withPropertyValues("spring.bootstrap.config.client.enabled=true", "spring.bootstrap.config.client.uri=http://127.0.0.1:8888",
                "spring.bootstrap.config.client.name=config-client-test", "spring.bootstrap.breaker.dip.enabled=true");

    @AfterEach
    void removeServedFile() throws Exception {
        // Removing the file keeps a leftover from feeding properties into the unreachable-server
        // and disabled tests.
        Files.deleteIfExists(served);
    }

    @Test
    void fetchesTheServedPropertiesAtStartAndTheWatchPicksUpAChange() throws Exception {
        // The file is written before the context starts because the first assertion expects the
        // value fetched during startup.
        Files.writeString(served, "example.greeting=one\nspring.bootstrap.breaker.dip.rules[0].status=429\n");
        // Watch delays of 100 ms let the change show up well within the polling loop below.
        runner.withPropertyValues("spring.bootstrap.config.client.watch.initial-delay=100",
                "spring.bootstrap.config.client.watch.delay=100")
            .run(context -> {
                assertThat(context.getEnvironment().getProperty("example.greeting")).isEqualTo("one");
                Files.writeString(served, "example.greeting=two\nspring.bootstrap.breaker.dip.rules[0].status=418\n");
                // Polls every 100 ms for at most 100 rounds, about ten seconds, and stops once the
                // new value appears.
                for (int i = 0; i < 100 && !"two".equals(context.getEnvironment().getProperty("example.greeting")); i++) {
                    Thread.sleep(100);
                }
                assertThat(context.getEnvironment().getProperty("example.greeting")).isEqualTo("two");
                // The changed status must also reach the bound AppRoutingDipProperties bean, not
                // just the raw environment.
                assertThat(context.getBean(AppRoutingDipProperties.class).getRules().get(0).getStatus()).isEqualTo(418);
            });
    }

    @Test
    void anUnreachableServerStopsTheStartAfterTheRetriesOnlyUnderFailFast() {
        // With the URI on port 1 the fetch fails, but without fail-fast the context still starts
        // and the property stays absent.
        runner.withPropertyValues("spring.bootstrap.config.client.uri=http://127.0.0.1:1").run(context -> {
            assertThat(context).hasNotFailed();
            assertThat(context.getEnvironment().getProperty("example.greeting")).isNull();
        });
        // Fail-fast turns the failure into a failed start. Two attempts 10 ms apart keep the
        // retries short, and the message names the failing URI.
        runner.withPropertyValues("spring.bootstrap.config.client.uri=http://127.0.0.1:1",
                "spring.bootstrap.config.client.fail-fast=true", "spring.bootstrap.config.client.retry.max-attempts=2",
                "spring.bootstrap.config.client.retry.initial-interval=10", "spring.bootstrap.config.client.retry.max-interval=10")
            .run(context -> assertThat(context).hasFailed().getFailure()
                    .hasStackTraceContaining("Could not fetch the properties from http://127.0.0.1:1"));
    }

    @Test
    void staysOffWithoutItsProperty() {
        runner.withPropertyValues("spring.bootstrap.config.client.enabled=false")
            .run(context -> assertThat(context.getEnvironment().getProperty("example.greeting")).isNull());
    }
}
