package org.zenritec.autoconfigure;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.core.io.support.SpringFactoriesLoader;
import org.zenritec.autoconfigure.application.jvm.AppJvmAutoConfiguration;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.application.shutdown.AppShutdownAutoConfiguration;
import org.zenritec.autoconfigure.application.startup.AppStartupAutoConfiguration;
import org.zenritec.autoconfigure.launcher.LauncherAutoConfiguration;

class AutoConfigurationRegistrationTest {

    @Test
    void registersEveryAutoConfigurationForTheHost() {
        assertThat(SpringFactoriesLoader.loadFactoryNames(EnableAutoConfiguration.class, getClass().getClassLoader()))
                .contains(AppJvmAutoConfiguration.class.getName(), AppMetadataAutoConfiguration.class.getName(),
                        AppShutdownAutoConfiguration.class.getName(), AppStartupAutoConfiguration.class.getName(),
                        LauncherAutoConfiguration.class.getName());
    }
}
