/*
 * Checks that the composite error configurer applies the platform's default shaping of the error
 * attributes first and the application's own configurers after it. A map like the one Spring Boot
 * builds for a 503 goes in, and the test reads what the composite leaves in it.
 */
package org.zenritec.autoconfigure.web.error;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.core.web.error.CompositeErrorConfigurer;
import org.zenritec.core.web.error.ErrorConfigurer;

class ErrorConfigurerTest {

    @Test
    void applicationConfigurersShapeTheBodyAfterTheDefaultOne() {
        WebTestSupport.servlet(ServletErrorAutoConfiguration.class)
                      .withConfiguration(AutoConfigurations.of(ErrorMvcAutoConfiguration.class))
                      .withPropertyValues("spring.http.context.error-handler.enabled=true")
                      .withBean("tenantErrorConfigurer", ErrorConfigurer.class, () -> (body, error) -> body.put("tenant", body.get("code")))
                      .run(context -> {
                          Map<String, Object> body = attributes();
                          context.getBean(CompositeErrorConfigurer.class).configure(body, new IllegalStateException("x"));
                          // Traced: status 503 becomes code 503, and the empty message is replaced
                          // by the error text "Service Unavailable". The keys status, error and
                          // exception are removed.
                          assertThat(body).containsEntry("code", 503).containsEntry("tenant", 503)
                                          .containsEntry("message", "Service Unavailable").doesNotContainKeys("status", "error", "exception");
                      });
    }

    /**
     * Shaped like Spring Boot's default error attributes with an empty message, so the message
     * fallback is tested.
     */
    private static Map<String, Object> attributes() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("status", 503);
        attributes.put("error", "Service Unavailable");
        attributes.put("message", "");
        attributes.put("exception", IllegalStateException.class.getName());
        return attributes;
    }
}
