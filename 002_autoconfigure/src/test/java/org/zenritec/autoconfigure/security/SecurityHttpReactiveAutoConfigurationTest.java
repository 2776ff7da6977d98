/*
 * Starts a reactive web context with the JWT, HTTP-guard and registry auto-configurations plus a
 * datasource, then drives requests through a WebTestClient. It checks that each guard turns away
 * requests whose check fails and lets passing ones through. A bearer token is minted from the
 * context's SecurityAuthOperations bean, and a Basic guard is bound to one path through indexed
 * properties, so one client exercises both kinds of check.
 */
package org.zenritec.autoconfigure.security;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.http.HttpHeaders;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.zenritec.autoconfigure.security.http.SecurityHttpAutoConfiguration;
import org.zenritec.autoconfigure.security.http.reactive.SecurityHttpReactiveAutoConfiguration;
import org.zenritec.autoconfigure.security.http.reactive.SecurityRegistryReactiveAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.security.SecurityAuthOperations;

class SecurityHttpReactiveAutoConfigurationTest {

    @Test
    void theReactiveGuardsRefuseWhatTheirChecksFail() {
        WebTestSupport.reactive(SecurityJwtAutoConfiguration.class, SecurityHttpAutoConfiguration.class,
                SecurityRegistryReactiveAutoConfiguration.class, SecurityHttpReactiveAutoConfiguration.class)
            .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class))
            .withPropertyValues(SecurityHttpAutoConfigurationTest.PROPERTIES)
            .withPropertyValues("spring.security.http.basic[0].pattern=/echo/basic", "spring.security.http.basic[0].username=b",
                "spring.security.http.basic[0].password=bp")
            .run(context -> {
                WebTestClient client = WebTestSupport.webTestClient(context);
                String token = context.getBean(SecurityAuthOperations.class).createToken(Collections.singletonMap("sub", "ann"));
                // Without an Authorization header the guard answers 401 and writes a JSON body
                // whose code field repeats that status.
                client.get().uri("/echo?msg=a").exchange().expectStatus().isUnauthorized().expectBody().jsonPath("$.code").isEqualTo(401);
                client.get().uri("/echo?msg=a").header(HttpHeaders.AUTHORIZATION, "Bearer " + token).exchange().expectBody(String.class).isEqualTo("a");
                // The right user with the wrong password is refused with 401.
                client.get().uri("/echo/basic").header(HttpHeaders.AUTHORIZATION, SecurityHttpAutoConfigurationTest.basic("b", "no"))
                      .exchange().expectStatus().isUnauthorized();
                // With the right credentials the status moves from unauthorized to not found,
                // which is what shows the guard let the request through to routing.
                client.get().uri("/echo/basic").header(HttpHeaders.AUTHORIZATION, SecurityHttpAutoConfigurationTest.basic("b", "bp"))
                      .exchange().expectStatus().isNotFound();
            });
    }
}
