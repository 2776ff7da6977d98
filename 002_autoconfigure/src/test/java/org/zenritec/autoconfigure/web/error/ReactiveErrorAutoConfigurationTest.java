/*
 * Checks the reactive error handler on top of the WebFlux error auto-configuration. With the
 * switch on, errors answer with the platform's body; without it, no ReactiveSmartErrorHandler bean
 * exists.
 */
package org.zenritec.autoconfigure.web.error;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.web.reactive.error.ErrorWebFluxAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.core.web.reactive.ReactiveSmartErrorHandler;

class ReactiveErrorAutoConfigurationTest {

    @Test
    void unknownRoutesAndExceptionsAnswerWithThePlatformErrorBody() {
        WebTestSupport.reactive(ReactiveErrorAutoConfiguration.class)
                      .withConfiguration(AutoConfigurations.of(ErrorWebFluxAutoConfiguration.class))
                      .withPropertyValues("spring.http.context.error-handler.enabled=true")
                      .run(context -> {
                          // For an unmapped route, the body carries the status under "code", and
                          // the "status" key is gone.
                          WebTestSupport.webTestClient(context).get().uri("/nope").exchange().expectStatus().isNotFound()
                                        .expectBody().jsonPath("$.code").isEqualTo(404).jsonPath("$.status").doesNotExist();
                          // include-exception is not set here, so the exception class name must be
                          // left out while the thrown message "boom" is kept.
                          WebTestSupport.webTestClient(context).get().uri("/boom").exchange().expectStatus().is5xxServerError()
                                        .expectBody().jsonPath("$.message").isEqualTo("boom").jsonPath("$.exception").doesNotExist();
                      });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        // Same context as above, minus spring.http.context.error-handler.enabled.
        WebTestSupport.reactive(ReactiveErrorAutoConfiguration.class)
                      .withConfiguration(AutoConfigurations.of(ErrorWebFluxAutoConfiguration.class))
                      .run(context -> assertThat(context).doesNotHaveBean(ReactiveSmartErrorHandler.class));
    }
}
