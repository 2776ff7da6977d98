/*
 * Checks that with base path /api, the EchoController from WebTestSupport answers at /api/echo and
 * no longer at /echo.
 */
package org.zenritec.autoconfigure.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;

class ServletHttpContextAutoConfigurationTest {

    @Test
    void putsTheBasePathInFrontOfTheControllers() {
        WebTestSupport.servlet(ServletHttpContextAutoConfiguration.class)
                      .withPropertyValues("spring.http.context.base-path=/api")
                      .run(context -> {
                          MockMvc mvc = WebTestSupport.mockMvc(context);
                          mvc.perform(get("/api/echo").param("msg", "a")).andExpect(status().isOk()).andExpect(content().string("a"));
                          // The unprefixed path gets a 404, so the base path moves the mapping
                          // rather than adding a second one.
                          mvc.perform(get("/echo").param("msg", "a")).andExpect(status().isNotFound());
                      });
    }
}
