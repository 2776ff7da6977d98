/*
 * Checks that the Eureka auto-configurations register a servlet application with a Eureka server
 * and report the outcome in the log. Both tests start a web context from the shared runner, then
 * poll the captured standard output for a verification message instead of waiting a fixed time.
 * One test expects the success message, the JSON instance info with its vipAddress, and a
 * discovery lookup that finds the instance. The other points the client at an address with no
 * server and a zero timeout, and expects the warning.
 */
package org.zenritec.autoconfigure.eureka;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryEnhancementAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.composite.CompositeAppDiscoveryClientAutoConfiguration;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;

/**
 * Runs against the Eureka server that .ci/run starts on 127.0.0.1:8761.
 */
@ExtendWith(OutputCaptureExtension.class)
class EurekaAutoConfigurationTest {

    /**
     * Port 18123 is the one the discovered instance is later matched on. The one-second fetch and
     * replication intervals let the registration show up within the polling windows of the tests.
     */
    private final WebApplicationContextRunner runner = new WebApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class,
                ServletWebServerFactoryAutoConfiguration.class, AppMetadataAutoConfiguration.class,
                AppDiscoveryEnhancementAutoConfiguration.class, CompositeAppDiscoveryClientAutoConfiguration.class,
                EurekaBaseAutoConfiguration.class, EurekaRegistrationAutoConfiguration.class))
        .withPropertyValues("eureka.enabled=true", "eureka.client.enabled=true", "server.port=18123",
                "eureka.client.registry-fetch-interval-seconds=1",
                "eureka.client.initial-instance-info-replication-interval-seconds=1");

    @Test
    void registersThisInstanceAndLogsItOnceSeenUnderItsVipAddress(CapturedOutput output) {
        // The application name is also the VIP address that the logged instance info is checked
        // for.
        runner.withPropertyValues("spring.application.name=eureka-test",
                "eureka.client.service-url=http://127.0.0.1:8761/eureka/")
            .run(context -> {
                assertThat(context).hasNotFailed();
                // Polls at most 300 times at 100 ms, which is about 30 seconds, and stops early
                // once the phrase appears. If it never appears, the loop just ends and the
                // assertion below fails with the captured output.
                for (int i = 0; i < 300 && !output.getOut().contains("registration with eureka finished"); i++) {
                    Thread.sleep(100);
                }
                assertThat(output.getOut()).contains("Verifying application registration with eureka finished")
                        .contains("\"vipAddress\" : \"eureka-test\"");
                // The lookup goes through the AppDiscoveryClient bean. It passes if at least one
                // instance under "eureka-test" has port 18123 in its URI.
                assertThat(context.getBean(AppDiscoveryClient.class).getInstances("eureka-test"))
                        .anyMatch(instance -> instance.getAppUri().getPort() == 18123);
            });
    }

    @Test
    void warnsWhenTheRegistrationIsNotSeenInTime(CapturedOutput output) {
        // Port 1 on the loopback address is not expected to host a Eureka server. Together with a
        // verification timeout of zero, the registration cannot be seen in time.
        runner.withPropertyValues("spring.application.name=eureka-lost", "eureka.verifying-timeout-mills=0",
                "eureka.client.service-url=http://127.0.0.1:1/eureka/")
            .run(context -> {
                // Waits up to 100 × 100 ms, about 10 seconds, for the warning to be logged.
                for (int i = 0; i < 100 && !output.getOut().contains("not verifing"); i++) {
                    Thread.sleep(100);
                }
                assertThat(output.getOut()).contains("Eureka registration status not verifing");
            });
    }
}
