/*
 * Checks that Knife4j serves the generated API document only when knife4j.enable is set. With the
 * property, /v2/api-docs answers 200 and lists a /echo path. Without it, the same URL gives 404.
 */
package org.zenritec.autoconfigure.knife4j;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.web.servlet.context.AnnotationConfigServletWebApplicationContext;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.zenritec.autoconfigure.web.WebTestSupport;

class Knife4jAutoConfigurationTest {

    // Auto-configurations are named by their full class names in an application, as Knife4j's own
    // configuration has the same simple name.
    private final WebApplicationContextRunner runner = WebTestSupport.servlet(Knife4jAutoConfiguration.class)
        .withConfiguration(AutoConfigurations.of(com.github.xiaoymin.knife4j.spring.configuration.Knife4jAutoConfiguration.class))
        .withInitializer(context -> ((AnnotationConfigServletWebApplicationContext) context)
            .setBeanNameGenerator(FullyQualifiedAnnotationBeanNameGenerator.INSTANCE));

    @Test
    void servesTheApiDocumentWhenEnabled() {
        // jsonPath requires an entry for /echo under the document's paths.
        runner.withPropertyValues("knife4j.enable=true")
              .run(context -> WebTestSupport.mockMvc(context).perform(get("/v2/api-docs")).andExpect(status().isOk())
                                            .andExpect(jsonPath("$.paths['/echo']").exists()));
        // Same runner without knife4j.enable, so the document URL is not mapped.
        runner.run(context -> WebTestSupport.mockMvc(context).perform(get("/v2/api-docs")).andExpect(status().isNotFound()));
    }
}
