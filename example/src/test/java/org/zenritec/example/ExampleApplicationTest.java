/*
 * Starts the example application in two ways. First it runs as the servlet server on a random port
 * that the test class declares, to see that it starts and reports "example" as its name in the
 * application metadata. Then a second context is forced to WebFlux, to see that it still gets a
 * RestTemplate.
 */
package org.zenritec.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.RestTemplate;
import org.zenritec.core.application.AppContext;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

    @Autowired
    private AppContext appContext;

    @Test
    void startsWithEveryLibraryOfTheBuild() {
        assertThat(appContext.getMetadata()).containsEntry("name", "example");
    }

    @Test
    void startsAsAWebFluxApplicationWithItsRestTemplate() {
        // Forced to REACTIVE on port 0. The try-with-resources block closes this second context so
        // it does not outlive the test.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
                .web(WebApplicationType.REACTIVE).run("--server.port=0")) {
            // Boot makes no RestTemplateBuilder in a reactive application. With the HTTP/2 switch
            // off, this bean comes from exampleRestTemplate falling back to a new
            // RestTemplateBuilder.
            assertThat(context.getBean(RestTemplate.class)).isNotNull();
        }
    }
}
