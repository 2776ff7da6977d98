/*
 * Runs the startup auto-configuration with metadata and property binding, then reads captured
 * standard output for two reports. One is a line for each bean whose construction exceeds
 * spring.startup.bean-init-cost-threshold. The other is a ready line naming the application,
 * written once an ApplicationReadyEvent is published.
 */
package org.zenritec.autoconfigure.application;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.application.startup.AppStartupAutoConfiguration;

@ExtendWith(OutputCaptureExtension.class)
class AppStartupAutoConfigurationTest {

    @Test
    void reportsSlowBeansAndTheReadyApplication(CapturedOutput output) {
        // The 150 ms threshold sits between the two beans: SlowBean sleeps 300 ms in its
        // constructor and must be reported, while a plain Object must not be. The ready event is
        // published by hand because the runner does not go through SpringApplication. It uses the
        // source context so the event carries the real context rather than the assertable wrapper.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class,
                        AppMetadataAutoConfiguration.class, AppStartupAutoConfiguration.class))
                .withPropertyValues("spring.application.name=demo", "spring.startup.bean-init-cost-threshold=150")
                .withBean("slowBean", SlowBean.class)
                .withBean("quickBean", Object.class)
                .run(context -> context.publishEvent(
                        new ApplicationReadyEvent(new SpringApplication(), new String[0], context.getSourceApplicationContext())));
        assertThat(output).contains("Bean slowBean (" + SlowBean.class.getName() + ") took")
                .contains("over the threshold of 150 ms")
                .doesNotContain("Bean quickBean")
                .contains("Application demo is ready");
    }

    static class SlowBean {
        SlowBean() throws InterruptedException {
            // Sleeps for twice the threshold, so the cost clearly exceeds it even on a slow
            // machine.
            Thread.sleep(300);
        }
    }
}
