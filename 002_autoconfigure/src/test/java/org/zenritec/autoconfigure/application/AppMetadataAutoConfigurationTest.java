/*
 * Boots the metadata auto-configuration with property binding and checks the map it leaves in the
 * shared AppContext. Properties under spring.application become metadata entries, and each
 * ApplicationMetadataCustomizer bean then edits that same map.
 */
package org.zenritec.autoconfigure.application;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.core.application.AppContext;
import org.zenritec.core.application.AppInstanceOps;
import org.zenritec.core.application.metadata.ApplicationMetadataCustomizer;

class AppMetadataAutoConfigurationTest {

    @Test
    void contributesApplicationInfoAndEveryCustomizerToTheAppContext() {
        // The customizer reads the name entry while it builds the lane entry. The test expects
        // "demo" plus "-blue" to give "demo-blue", so name must already be in the map when
        // customizers run.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class,
                        AppMetadataAutoConfiguration.class))
                .withPropertyValues("spring.application.name=demo", "spring.application.zone=east",
                        "spring.application.metadata.version=1.2")
                .withBean("laneCustomizer", ApplicationMetadataCustomizer.class,
                        () -> metadata -> metadata.put("lane", metadata.get("name") + "-blue"))
                .run(context -> {
                    assertThat(context).hasSingleBean(AppInstanceOps.class);
                    // Nothing sets id or group here, so the test expects an unset property to add
                    // no key at all rather than a null entry.
                    assertThat(context.getBean(AppContext.class).getMetadata())
                            .containsEntry("name", "demo").containsEntry("zone", "east")
                            .containsEntry("version", "1.2").containsEntry("lane", "demo-blue")
                            .doesNotContainKeys("id", "group");
                });
    }
}
