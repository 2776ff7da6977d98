/*
 * Checks the servlet web security setup against a small echo controller: anonymous requests are
 * sent to the login page, form login reports success and failure as JSON, and property switches
 * turn on Basic authentication, CSRF exemptions and open access. Each test builds MockMvc with the
 * Spring Security filter chain attached, so requests pass through the same filters a running
 * server applies.
 */
package org.zenritec.autoconfigure.security;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.Filter;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.security.servlet.SecurityWebAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;

class SecurityWebAutoConfigurationTest {

    /**
     * Context runners are immutable, so each withPropertyValues in the tests returns a new runner
     * and one run's settings never carry into another; every run starts from this one user with
     * security on.
     */
    private final WebApplicationContextRunner runner = FullyNamedRunners.webRunner()
        .withConfiguration(AutoConfigurations.of(org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration.class,
            org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration.class,
            org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration.class,
            SecurityConfigAutoConfiguration.class, SecurityAuthenticationAutoConfiguration.class, SecurityWebAutoConfiguration.class))
        .withUserConfiguration(WebTestSupport.EchoController.class)
        .withPropertyValues("spring.security.enabled=true", "spring.security.users[0].name=ann", "spring.security.users[0].password=secret");

    @Test
    void guardedRoutesAskForLoginWhichSucceedsAndFailsThroughTheHandlers() {
        // CSRF is off in this run so the form POSTs to /login need no token.
        runner.withPropertyValues("spring.security.web.csrf.enabled=false").run(context -> {
            MockMvc mvc = secured(context);
            // An anonymous request is redirected (302) to a URL ending in /login rather than
            // refused outright.
            mvc.perform(get("/echo").param("msg", "a")).andExpect(status().isFound()).andExpect(redirectedUrlPattern("**/login"));
            mvc.perform(post("/login").param("username", "ann").param("password", "secret"))
               .andExpect(status().isOk()).andExpect(content().json("{\"code\":200,\"username\":\"ann\"}"));
            mvc.perform(post("/login").param("username", "ann").param("password", "wrong"))
               .andExpect(status().isUnauthorized()).andExpect(content().json("{\"code\":401}"));
            // Basic is not enabled in this run, so the header is not used to log in and the
            // request is still redirected.
            mvc.perform(get("/echo").param("msg", "a").header(HttpHeaders.AUTHORIZATION, basic("ann", "secret"))).andExpect(status().isFound());
        });
    }

    @Test
    void basicCsrfAndPermitAllActAsNamed() {
        runner.withPropertyValues("spring.security.web.basic-enabled=true", "spring.security.web.csrf.ignored-patterns=/login").run(context -> {
            MockMvc mvc = secured(context);
            // With basic-enabled the same header now authenticates and the echo route answers.
            mvc.perform(get("/echo").param("msg", "a").header(HttpHeaders.AUTHORIZATION, basic("ann", "secret")))
               .andExpect(content().string("a"));
            // /login is exempt from CSRF, so the form login succeeds without a token.
            mvc.perform(post("/login").param("username", "ann").param("password", "secret")).andExpect(status().isOk());
            // CSRF stays on for /echo, so a POST without a token is refused with 403 even though
            // the Basic credentials are valid.
            mvc.perform(post("/echo").content("x").header(HttpHeaders.AUTHORIZATION, basic("ann", "secret"))).andExpect(status().isForbidden());
        });
        // This run starts from the base runner, so the Basic and CSRF settings above do not apply;
        // permit-all-urls opens the route with no credentials.
        runner.withPropertyValues("spring.security.web.permit-all-urls=true")
              .run(context -> secured(context).perform(get("/echo").param("msg", "open")).andExpect(content().string("open")));
    }

    private static MockMvc secured(ApplicationContext context) {
        return MockMvcBuilders.webAppContextSetup((WebApplicationContext) context)
                              .addFilters(context.getBean("springSecurityFilterChain", Filter.class)).build();
    }

    private static String basic(String user, String password) {
        // Builds a Basic header value: user and password joined by a colon, encoded as UTF-8 bytes
        // and then Base64.
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }
}
