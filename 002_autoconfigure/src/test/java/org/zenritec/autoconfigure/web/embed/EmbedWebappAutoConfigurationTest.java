/*
 * Checks that the embedded webapp is served under its own base URI, apart from the HTTP context
 * base path that controllers get, and that it stays unmapped without its switch. One context sets
 * base URI /console and base path /api. It then probes the index page, a missing file, an encoded
 * path escape and a controller route.
 */
package org.zenritec.autoconfigure.web.embed;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URI;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.zenritec.autoconfigure.web.ServletHttpContextAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;

class EmbedWebappAutoConfigurationTest {

    @Test
    void servesTheEmbeddedWebappUnderItsBaseUriApartFromTheBasePath() {
        WebTestSupport.servlet(ServletHttpContextAutoConfiguration.class, EmbedWebappAutoConfiguration.class)
                      .withPropertyValues("spring.http.context.embed.webapp-enabled=true", "spring.http.context.embed.base-uri=/console",
                                          "spring.http.context.base-path=/api")
                      .run(context -> {
                          MockMvc mvc = WebTestSupport.mockMvc(context);
                          mvc.perform(get("/console/")).andExpect(status().isOk()).andExpect(content().contentType(MediaType.TEXT_HTML))
                             .andExpect(content().string(Matchers.containsString("embedded webapp")));
                          mvc.perform(get("/console/missing.js")).andExpect(status().isNotFound());
                          // URI.create keeps %2F undecoded, so the path reaches the webapp with
                          // encoded slashes and dot segments that would climb above /console. It
                          // must be refused with 400, not looked up as a file.
                          mvc.perform(get(URI.create("/console/a%2F..%2F..%2Fsecret"))).andExpect(status().isBadRequest());
                          // Controllers still answer under /api while the webapp answers at
                          // /console, so the base path is not added to the webapp's URI.
                          mvc.perform(get("/api/echo").param("msg", "a")).andExpect(status().isOk());
                      });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        // With no switch and no base URI set, a request to /embed/ must find nothing mapped.
        WebTestSupport.servlet(EmbedWebappAutoConfiguration.class)
                      .run(context -> WebTestSupport.mockMvc(context).perform(get("/embed/")).andExpect(status().isNotFound()));
    }
}
