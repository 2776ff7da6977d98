/*
 * Tests AppJvmAutoConfiguration and the ConditionalOnJdwpEnabled condition with
 * ApplicationContextRunner. The first test checks that AppJvmProperties exists only with
 * spring.application.jvm.enabled=true and is then the shared static instance. The other tests use
 * small nested configurations, each declaring one String bean under the condition. They check
 * explicit true and false, the fallback when the property is unset, and the startup failure for a
 * blank property name.
 */
package org.zenritec.autoconfigure.application;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.zenritec.autoconfigure.application.condition.ConditionalOnJdwpEnabled;
import org.zenritec.autoconfigure.application.jvm.AppJvmAutoConfiguration;
import org.zenritec.autoconfigure.application.jvm.AppJvmProperties;
import org.zenritec.sdk.toolkit.util.JvmToolUtil;

class AppJvmAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(AppJvmAutoConfiguration.class));

    @Test
    void bindsTheSharedInstanceOnlyWhenEnabled() {
        // isSameAs checks identity: the bean must be the static ME object itself, not an equal
        // copy.
        runner.withPropertyValues("spring.application.jvm.enabled=true")
              .run(context -> assertThat(context.getBean(AppJvmProperties.class)).isSameAs(AppJvmProperties.ME));
        // Without the property the bean is absent, so the default counts as disabled.
        runner.run(context -> assertThat(context).doesNotHaveBean(AppJvmProperties.class));
    }

    @Test
    void jdwpConditionFollowsItsPropertyElseTheDebugger() {
        ApplicationContextRunner jdwp = new ApplicationContextRunner().withUserConfiguration(JdwpConfiguration.class);
        jdwp.withPropertyValues("test.jdwp.enabled=true").run(context -> assertThat(context).hasBean("jdwpBean"));
        jdwp.withPropertyValues("test.jdwp.enabled=false").run(context -> assertThat(context).doesNotHaveBean("jdwpBean"));
        // With the property unset, the result depends on whether this JVM runs under a debugger.
        // The expectation is therefore read from JvmToolUtil.JVM_DEBUGGING rather than fixed: run
        // in a debug session, the bean is expected.
        jdwp.run(context -> assertThat(context.containsBean("jdwpBean")).isEqualTo(JvmToolUtil.JVM_DEBUGGING));
    }

    @Test
    void jdwpConditionRejectsABlankPropertyName() {
        // A single space counts as blank, and context startup fails with IllegalArgumentException
        // carrying this exact text, so rewording that message breaks this test.
        new ApplicationContextRunner().withUserConfiguration(BlankJdwpConfiguration.class)
              .run(context -> assertThat(context).getFailure().isInstanceOf(IllegalArgumentException.class)
                      .hasMessage("ConditionalOnJdwpEnabled.enabledProperty It shouldn't be empty"));
    }

    /**
     * The bean methods never call each other, so no proxying subclass is needed.
     */
    @Configuration(proxyBeanMethods = false)
    static class JdwpConfiguration {
        @Bean
        @ConditionalOnJdwpEnabled(enabledProperty = "test.jdwp.enabled")
        String jdwpBean() {
            return "jdwp";
        }
    }

    @Configuration(proxyBeanMethods = false)
    static class BlankJdwpConfiguration {
        @Bean
        @ConditionalOnJdwpEnabled(enabledProperty = " ")
        String jdwpBean() {
            return "jdwp";
        }
    }
}
