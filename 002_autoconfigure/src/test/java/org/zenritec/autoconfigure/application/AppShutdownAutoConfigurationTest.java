/*
 * Checks that the shutdown auto-configuration runs each AppShutdown bean when the context closes,
 * and keeps going after one of them throws. It also checks that no listener is registered when
 * spring.shutdown.enabled is false.
 */
package org.zenritec.autoconfigure.application;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.zenritec.autoconfigure.application.shutdown.AppShutdownAutoConfiguration;
import org.zenritec.core.application.shutdown.AppShutdown;
import org.zenritec.core.application.shutdown.AppShutdownListener;

class AppShutdownAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(AppShutdownAutoConfiguration.class));

    @Test
    void runsEveryShutdownStepOnCloseEvenAfterOneFails() {
        List<String> ran = new ArrayList<>();
        // The failing step throws, yet both names must still land in the list. The order is left
        // open because nothing orders the two beans.
        runner.withBean("failing", AppShutdown.class, () -> () -> {
            ran.add("failing");
            throw new IllegalStateException("boom");
        }).withBean("closing", AppShutdown.class, () -> () -> ran.add("closing"))
              .run(context -> assertThat(ran).isEmpty());
        assertThat(ran).containsExactlyInAnyOrder("failing", "closing");
    }

    @Test
    void staysOffWhenDisabled() {
        runner.withPropertyValues("spring.shutdown.enabled=false")
              .run(context -> assertThat(context).doesNotHaveBean(AppShutdownListener.class));
    }
}
