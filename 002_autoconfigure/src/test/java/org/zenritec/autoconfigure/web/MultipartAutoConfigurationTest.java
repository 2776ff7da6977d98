/*
 * Covers multipart settings on both web stacks. On the servlet side, the test checks that the
 * platform's ServletMultipartConfigProperties bean carries Spring Boot's spring.servlet.multipart
 * values, and that the bean is absent when multipart is disabled. On the reactive side, the test
 * posts the same two-part form to PartsController twice. The max-parts limit rejects the form at 1
 * and accepts it at 2, when the controller answers with the count of parts.
 */
package org.zenritec.autoconfigure.web;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.web.servlet.MultipartAutoConfiguration;
import org.springframework.http.client.MultipartBodyBuilder;
import org.springframework.http.codec.multipart.Part;
import org.springframework.util.MultiValueMap;
import org.springframework.util.unit.DataSize;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.reactive.function.BodyInserters;

import reactor.core.publisher.Mono;

class MultipartAutoConfigurationTest {

    @Test
    void servletMultipartSettingsComeFromSpringBoot() {
        // Boot's MultipartAutoConfiguration is added so that the platform configuration sees its
        // settings; "5MB" binds to DataSize.ofMegabytes(5).
        WebTestSupport.servlet(ServletWebMultipartAutoConfiguration.class)
                      .withConfiguration(AutoConfigurations.of(MultipartAutoConfiguration.class))
                      .withPropertyValues("spring.servlet.multipart.max-file-size=5MB")
                      .run(context -> assertThat(context.getBean(ServletMultipartConfigProperties.class).getMaxFileSize())
                          .isEqualTo(DataSize.ofMegabytes(5)));
        // With spring.servlet.multipart.enabled=false, no ServletMultipartConfigProperties bean is
        // created.
        WebTestSupport.servlet(ServletWebMultipartAutoConfiguration.class)
                      .withConfiguration(AutoConfigurations.of(MultipartAutoConfiguration.class))
                      .withPropertyValues("spring.servlet.multipart.enabled=false")
                      .run(context -> assertThat(context).doesNotHaveBean(ServletMultipartConfigProperties.class));
    }

    @Test
    void reactiveMultipartReaderKeepsThePartLimit() {
        // The form has two parts, "a" and "b"; each run calls body.build() again to get its own
        // payload.
        MultipartBodyBuilder body = new MultipartBodyBuilder();
        body.part("a", "1");
        body.part("b", "2");
        // With a limit of 1 part, the two-part form is refused with a client error before the
        // controller answers.
        WebTestSupport.reactive(WebFluxMultipartAutoConfiguration.class).withUserConfiguration(PartsController.class)
                      .withPropertyValues("spring.webflux.multipart.max-parts=1")
                      .run(context -> WebTestSupport.webTestClient(context).post().uri("/parts")
                                                    .body(BodyInserters.fromMultipartData(body.build())).exchange()
                                                    .expectStatus().is4xxClientError());
        // With a limit of 2 parts the form is accepted, and the controller replies "2".
        WebTestSupport.reactive(WebFluxMultipartAutoConfiguration.class).withUserConfiguration(PartsController.class)
                      .withPropertyValues("spring.webflux.multipart.max-parts=2")
                      .run(context -> WebTestSupport.webTestClient(context).post().uri("/parts")
                                                    .body(BodyInserters.fromMultipartData(body.build())).exchange()
                                                    .expectBody(String.class).isEqualTo("2"));
    }

    @RestController
    static class PartsController {

        @PostMapping("/parts")
        Mono<String> parts(@RequestBody Mono<MultiValueMap<String, Part>> parts) {
            // The map is keyed by part name, so parts "a" and "b" give a size of 2, returned as
            // the text "2".
            return parts.map(map -> String.valueOf(map.size()));
        }
    }
}
