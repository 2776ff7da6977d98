/*
 * Checks the default reactive web security configuration through WebTestSupport. With basic auth
 * on, every route needs the configured user, ann with password secret. With permit-all-urls any
 * route is open, while CSRF still refuses posts outside its ignored patterns.
 */
package org.zenritec.autoconfigure.security;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.security.reactive.ReactiveSecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.security.reactive.ReactiveUserDetailsServiceAutoConfiguration;
import org.springframework.boot.test.context.runner.ReactiveWebApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.zenritec.autoconfigure.security.reactive.DefaultReactiveWebSecurityAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;

/**
 * Output capture lets the first test see the log lines the configuration writes while it sets up
 * the chain.
 */
@ExtendWith(OutputCaptureExtension.class)
class ReactiveWebSecurityAutoConfigurationTest {

    private final ReactiveWebApplicationContextRunner runner = WebTestSupport.reactive(SecurityConfigAutoConfiguration.class,
            DefaultReactiveWebSecurityAutoConfiguration.class)
        .withConfiguration(AutoConfigurations.of(ReactiveSecurityAutoConfiguration.class, ReactiveUserDetailsServiceAutoConfiguration.class))
        .withPropertyValues("spring.security.enabled=true", "spring.security.user.name=ann", "spring.security.user.password=secret");

    @Test
    void guardsEveryRouteUnlessAllArePermitted(CapturedOutput output) {
        // Without credentials /echo answers 401; with ann and secret it echoes the msg parameter.
        runner.withPropertyValues("spring.security.web.basic-enabled=true").run(context -> {
            WebTestSupport.webTestClient(context).get().uri("/echo?msg=a").exchange().expectStatus().isUnauthorized();
            WebTestSupport.webTestClient(context).get().uri("/echo?msg=a").headers(headers -> headers.setBasicAuth("ann", "secret"))
                          .exchange().expectBody(String.class).isEqualTo("a");
        });
        // permit-all-urls opens /echo with no credentials at all.
        runner.withPropertyValues("spring.security.web.permit-all-urls=true")
              .run(context -> WebTestSupport.webTestClient(context).get().uri("/echo?msg=b").exchange().expectBody(String.class).isEqualTo("b"));
        // Both the begin and the end lines appear, so the configure step ran to completion.
        assertThat(output).contains("Default reactive web http security configure begin", "Default reactive web http security configure end");
    }

    @Test
    void csrfGuardsPostsButItsIgnoredPatterns() {
        // /echo is excluded from CSRF, so a post without a token reaches the handler and echoes
        // its body.
        runner.withPropertyValues("spring.security.web.permit-all-urls=true", "spring.security.web.csrf.ignored-patterns=/echo").run(context -> {
            WebTestSupport.webTestClient(context).post().uri("/echo").bodyValue("x").exchange().expectBody(String.class).isEqualTo("x");
            // /other is not excluded, so a post without a token gets 403 instead of the 404 that a
            // GET to the same path gets.
            WebTestSupport.webTestClient(context).post().uri("/other").bodyValue("x").exchange().expectStatus().isForbidden();
            WebTestSupport.webTestClient(context).get().uri("/other").exchange().expectStatus().isNotFound();
        });
    }
}
