/*
 * Shared hosts for the web tests. servlet() and reactive() each build a context runner from Spring
 * Boot's MVC or WebFlux auto-configurations plus WebAutoConfiguration. They then add the caller's
 * platform configurations and the EchoController below. Callers add properties or controllers,
 * call run, and build a MockMvc or WebTestClient from the started context inside the run callback.
 */
package org.zenritec.autoconfigure.web;

import java.time.LocalDateTime;

import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.MessageSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.http.codec.CodecsAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.validation.ValidationAutoConfiguration;
import org.springframework.boot.autoconfigure.web.reactive.HttpHandlerAutoConfiguration;
import org.springframework.boot.autoconfigure.web.reactive.WebFluxAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.test.context.runner.ReactiveWebApplicationContextRunner;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;

/**
 * Spring MVC and WebFlux hosts for the web jobs, with a controller such as a user's application has.
 */
public final class WebTestSupport {

    private WebTestSupport() {
    }

    /**
     * With no arguments this gives only the base MVC stack, WebAutoConfiguration and
     * EchoController; MessageSourceAutoConfiguration is in the servlet list only.
     */
    public static WebApplicationContextRunner servlet(Class<?>... platformConfigurations) {
        return new WebApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(WebMvcAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
                HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class, MessageSourceAutoConfiguration.class,
                ValidationAutoConfiguration.class, WebAutoConfiguration.class))
            .withConfiguration(AutoConfigurations.of(platformConfigurations))
            .withUserConfiguration(EchoController.class);
    }

    /**
     * The reactive base replaces the MVC classes with WebFlux, HttpHandler and codec
     * auto-configurations.
     */
    public static ReactiveWebApplicationContextRunner reactive(Class<?>... platformConfigurations) {
        return new ReactiveWebApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(WebFluxAutoConfiguration.class, HttpHandlerAutoConfiguration.class,
                CodecsAutoConfiguration.class, JacksonAutoConfiguration.class, ValidationAutoConfiguration.class,
                WebAutoConfiguration.class))
            .withConfiguration(AutoConfigurations.of(platformConfigurations))
            .withUserConfiguration(EchoController.class);
    }

    public static MockMvc mockMvc(ApplicationContext context) {
        // The cast requires a web application context, which the servlet runner provides; a
        // reactive context would fail here.
        return MockMvcBuilders.webAppContextSetup((WebApplicationContext) context).build();
    }

    public static WebTestClient webTestClient(ApplicationContext context) {
        // The client is bound to the context's handlers directly, so no server or port is started.
        return WebTestClient.bindToApplicationContext(context).build();
    }

    @RestController
    public static class EchoController {

        @GetMapping("/echo")
        public String echo(String msg) {
            return msg;
        }

        @PostMapping("/echo")
        public String echoBody(@RequestBody String body) {
            return body;
        }

        @GetMapping("/when")
        public String when(@RequestParam LocalDateTime at) {
            // Adding one day shows that the parameter was parsed and not echoed: "2021-01-02
            // 03:04:05" comes back as "2021-01-03T03:04:05".
            return at.plusDays(1).toString();
        }

        @GetMapping("/boom")
        public String boom() {
            // This handler always throws, for tests that need a request which fails.
            throw new IllegalStateException("boom");
        }
    }
}
