/*
 * Checks that the dip breaker, once enabled, answers requests with an error status when their path
 * matches a rule for this instance's id. It covers both the servlet and reactive stacks and leaves
 * every other request alone.
 */
package org.zenritec.autoconfigure.bootstrap;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.breaker.dip.AppBreakerDipAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;

class AppBreakerDipAutoConfigurationTest {

    /**
     * The instance id is example-1, so only the /when rule applies. It gives no status, and the
     * tests expect 503. The /echo rule with status 429 belongs to example-2 and must not touch
     * this instance.
     */
    static final String[] DIP_ECHO = {"spring.application.id=example-1", "spring.bootstrap.breaker.dip.enabled=true",
            "spring.bootstrap.breaker.dip.rules[0].instance=example-1", "spring.bootstrap.breaker.dip.rules[0].paths=/when",
            "spring.bootstrap.breaker.dip.rules[1].instance=example-2", "spring.bootstrap.breaker.dip.rules[1].paths=/echo",
            "spring.bootstrap.breaker.dip.rules[1].status=429"};

    @Test
    void servletRequestsAreDippedByTheRulesOfThisInstance() {
        WebTestSupport.servlet(AppMetadataAutoConfiguration.class, AppBreakerDipAutoConfiguration.class)
            .withPropertyValues(DIP_ECHO)
            .run(context -> {
                MockMvc mvc = WebTestSupport.mockMvc(context);
                mvc.perform(get("/when")).andExpect(status().isServiceUnavailable());
                mvc.perform(get("/echo").param("msg", "hi")).andExpect(status().isOk());
            });
    }

    @Test
    void reactiveRequestsAreDippedByTheRulesOfThisInstance() {
        WebTestSupport.reactive(AppMetadataAutoConfiguration.class, AppBreakerDipAutoConfiguration.class)
            .withPropertyValues(DIP_ECHO)
            .run(context -> {
                // The reactive stack uses the same default, 503, for a dipped path without a
                // status.
                WebTestSupport.webTestClient(context).get().uri("/when").exchange().expectStatus().isEqualTo(503);
                WebTestSupport.webTestClient(context).get().uri("/echo?msg=hi").exchange().expectStatus().isOk();
            });
    }

    @Test
    void staysOffWithoutItsProperty() {
        // A rule alone does nothing: without spring.bootstrap.breaker.dip.enabled=true, /echo
        // still answers 200.
        WebTestSupport.servlet(AppMetadataAutoConfiguration.class, AppBreakerDipAutoConfiguration.class)
            .withPropertyValues("spring.bootstrap.breaker.dip.rules[0].paths=/echo")
            .run(context -> WebTestSupport.mockMvc(context).perform(get("/echo").param("msg", "hi"))
                    .andExpect(status().isOk()));
    }
}
