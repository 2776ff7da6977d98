/*
 * Checks where ServerConfigProperties gets its port. It takes server.port through a
 * ServerProperties bean when one exists, and falls back to 8080 when there is no such bean or the
 * port is unset.
 */
package org.zenritec.autoconfigure.launcher;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Configuration;

class LauncherAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(LauncherAutoConfiguration.class));

    @Test
    void takesTheServerPortElseTheDefault() {
        // ServerProperties is bound with server.port=9090, which is taken over as is.
        runner.withUserConfiguration(ServerConfiguration.class).withPropertyValues("server.port=9090")
              .run(context -> assertThat(context.getBean(ServerConfigProperties.class).getPort()).isEqualTo(9090));
        // With no ServerProperties bean, the port falls back to 8080.
        runner.run(context -> assertThat(context.getBean(ServerConfigProperties.class).getPort()).isEqualTo(8080));
        // ServerProperties exists but server.port is unset, which must also give 8080.
        runner.withUserConfiguration(ServerConfiguration.class)
              .run(context -> assertThat(context.getBean(ServerConfigProperties.class).getPort()).isEqualTo(8080));
    }

    /**
     * Binds server.* into a ServerProperties bean for the runs that add this configuration.
     */
    @Configuration(proxyBeanMethods = false)
    @EnableConfigurationProperties(ServerProperties.class)
    static class ServerConfiguration {
    }
}
