/*
 * Runs a real servlet server on a random port and calls it through TestRestTemplate. The error
 * handler is on, the base path is /api and exception names are included. Both an unknown route and
 * a route that throws must answer with the platform's JSON error body, read back as a map, so
 * errors travel the full request path of an embedded server.
 */
package org.zenritec.autoconfigure.web.error;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.zenritec.autoconfigure.web.ServletHttpContextAutoConfiguration;
import org.zenritec.autoconfigure.web.WebAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;

@SpringBootTest(classes = ServletErrorAutoConfigurationTest.ServerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
                properties = {"spring.http.context.error-handler.enabled=true", "spring.http.context.base-path=/api",
                              "spring.http.context.error-handler.include-exception=true"})
class ServletErrorAutoConfigurationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void unknownRoutesAndExceptionsAnswerWithThePlatformErrorBody() {
        ResponseEntity<Map<String, Object>> unknown = get("/api/nope");
        assertThat(unknown.getStatusCodeValue()).isEqualTo(404);
        // The path keeps the /api prefix as requested, and "status" is replaced by "code" as in
        // the other error tests.
        assertThat(unknown.getBody()).containsEntry("code", 404).containsEntry("path", "/api/nope").doesNotContainKey("status");

        ResponseEntity<Map<String, Object>> thrown = get("/api/boom");
        assertThat(thrown.getStatusCodeValue()).isEqualTo(500);
        // The answer is 500 with message "boom". Because include-exception=true, it also carries
        // the class name of the thrown IllegalStateException.
        assertThat(thrown.getBody()).containsEntry("code", 500).containsEntry("message", "boom")
                                    .containsEntry("exception", IllegalStateException.class.getName());
    }

    private ResponseEntity<Map<String, Object>> get(String path) {
        // The anonymous ParameterizedTypeReference subclass keeps Map<String, Object> at runtime,
        // so the JSON body is read into that type. The null entity sends a GET with no body or
        // extra headers.
        return restTemplate.exchange(path, HttpMethod.GET, null, new ParameterizedTypeReference<Map<String, Object>>() { });
    }

    // A minimal application built only from the listed auto-configurations: embedded server,
    // Spring MVC, JSON, Boot's error handling and the platform's web, HTTP context and servlet
    // error setup. WebTestSupport's echo controller supplies the routes, since
    // @SpringBootConfiguration alone does no component scanning.
    @SpringBootConfiguration
    @ImportAutoConfiguration({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
        WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class,
        ErrorMvcAutoConfiguration.class, WebAutoConfiguration.class, ServletHttpContextAutoConfiguration.class,
        ServletErrorAutoConfiguration.class})
    @Import(WebTestSupport.EchoController.class)
    static class ServerApplication {
    }
}
