/*
 * Tests the template auto-configurations in two ways. The first test asks TemplateService for text
 * through a plain context runner. The second test renders a controller's view name through the
 * servlet and reactive hosts from WebTestSupport. Both tests use the same five configuration
 * classes. TemplateService exists with no properties set, while the Velocity engine and its view
 * resolver appear only when their enable switches are on. The expected texts show that the "hello"
 * template renders as "Hallo" for German and "Hello" for English.
 */
package org.zenritec.autoconfigure.template;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.Collections;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.template.velocity.VelocityTemplateAutoConfiguration;
import org.zenritec.autoconfigure.template.velocity.view.VelocityTemplateViewAutoConfiguration;
import org.zenritec.autoconfigure.template.velocity.view.VelocityTemplateViewWebAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.template.base.TemplateService;
import org.zenritec.template.velocity.VelocityTemplateEngine;

class TemplateAutoConfigurationTest {

    /**
     * AutoConfigurations.of orders these classes by their auto-configuration ordering annotations,
     * not by their position in this array.
     */
    private static final Class<?>[] CONFIGURATIONS = {AppMetadataAutoConfiguration.class, TemplateAutoConfiguration.class,
        VelocityTemplateAutoConfiguration.class, VelocityTemplateViewAutoConfiguration.class, VelocityTemplateViewWebAutoConfiguration.class};

    @Test
    void templateServiceRendersTheVelocityTemplateFoundByExtensionAndLocale() {
        // ConfigurationPropertiesAutoConfiguration is added so that the property values set below
        // bind to the configurations' properties beans.
        ApplicationContextRunner runner = new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class))
                .withConfiguration(AutoConfigurations.of(CONFIGURATIONS));
        // With no properties, TemplateService is present but VelocityTemplateEngine is absent, so
        // Velocity is off by default.
        runner.run(context -> assertThat(context).hasSingleBean(TemplateService.class).doesNotHaveBean(VelocityTemplateEngine.class));
        // default-extension=vm lets the bare name "hello" find the .vm template;
        // search-localized-templates picks the variant for the current LocaleContextHolder locale.
        runner.withPropertyValues("spring.template.velocity.enabled=true", "spring.template.default-extension=vm",
                        "spring.template.search-localized-templates=true")
                .run(context -> {
                    TemplateService templateService = context.getBean(TemplateService.class);
                    try {
                        // The locale is held per thread; GERMANY selects the German variant, which
                        // renders "Hallo ann!".
                        LocaleContextHolder.setLocale(Locale.GERMANY);
                        assertThat(templateService.getText("hello", Collections.singletonMap("name", "ann"))).isEqualTo("Hallo ann!");
                        LocaleContextHolder.setLocale(Locale.ENGLISH);
                        // An explicit .vm extension resolves the same template as the default
                        // extension did.
                        assertThat(templateService.getText("hello.vm", Collections.singletonMap("name", "ann"))).isEqualTo("Hello ann!");
                        // A .ftl name has no engine configured for it in this context, and getText
                        // rejects it with an IllegalArgumentException.
                        assertThatThrownBy(() -> templateService.getText("hello.ftl", Collections.emptyMap())).isInstanceOf(IllegalArgumentException.class);
                    } finally {
                        // Clears the thread-bound locale so that later tests on this thread do not
                        // inherit ENGLISH.
                        LocaleContextHolder.resetLocaleContext();
                    }
                });
    }

    @Test
    void controllersViewNameRendersTheVelocityTemplateAsThePage() {
        String[] properties = {"spring.template.velocity.enabled=true", "spring.template.velocity.view.enabled=true"};
        // With the view switch on, MockMvc renders the view name "hello" using the model value
        // name=ann.
        WebTestSupport.servlet(CONFIGURATIONS).withUserConfiguration(GreetController.class).withPropertyValues(properties)
                .run(context -> WebTestSupport.mockMvc(context).perform(get("/greet")).andExpect(content().string("Hello ann!")));
        // Velocity alone, without the view switch, registers no velocityViewResolver.
        WebTestSupport.servlet(CONFIGURATIONS).withPropertyValues(properties[0]).run(context -> assertThat(context).doesNotHaveBean("velocityViewResolver"));
        // The same controller on the reactive host produces the same page through WebTestClient.
        WebTestSupport.reactive(CONFIGURATIONS).withUserConfiguration(GreetController.class).withPropertyValues(properties)
                .run(context -> WebTestSupport.webTestClient(context).get().uri("/greet").exchange().expectBody(String.class).isEqualTo("Hello ann!"));
    }

    @Controller
    static class GreetController {

        @GetMapping("/greet")
        String greet(Model model) {
            model.addAttribute("name", "ann");
            return "hello";
        }
    }
}
