/*
 * Checks the HTTP security auto-configuration on a servlet context that has JWT tokens and an
 * embedded data source whose schema comes from a class-path script. Tokens are made by
 * SecurityAuthOperations with the signing key set in PROPERTIES. Rows inserted through
 * JdbcTemplate supply the client secrets and role permissions that the guards read. MockMvc drives
 * the URL guards, while the PreAuth test binds a mock request to RequestContextHolder and calls
 * the bean directly, which is why an after-each hook resets that per-thread holder.
 */
package org.zenritec.autoconfigure.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.http.HttpHeaders;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.server.ResponseStatusException;
import org.zenritec.autoconfigure.security.http.SecurityHttpAutoConfiguration;
import org.zenritec.autoconfigure.security.http.servlet.SecurityHttpServletAutoConfiguration;
import org.zenritec.autoconfigure.security.http.servlet.SecurityRegistryServletAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.security.SecurityAuthOperations;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.auth.PreAuth;

class SecurityHttpAutoConfigurationTest {

    /**
     * generate-unique-name gives each context its own embedded database, so rows inserted in one
     * test never reach another.
     */
    static final String[] PROPERTIES = {"spring.security.http.enabled=true", "spring.security.token.jwt.enabled=true",
        "spring.security.token.jwt.signing-key=k1", "spring.datasource.generate-unique-name=true",
        "spring.datasource.schema=classpath:org/zenritec/security/schema.sql"};

    private final WebApplicationContextRunner runner = WebTestSupport.servlet(SecurityJwtAutoConfiguration.class,
            SecurityHttpAutoConfiguration.class, SecurityRegistryServletAutoConfiguration.class, SecurityHttpServletAutoConfiguration.class)
        .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, AopAutoConfiguration.class))
        .withPropertyValues(PROPERTIES);

    /**
     * RequestContextHolder is bound per thread; a request left bound would carry its Authorization
     * header into the next test on this thread.
     */
    @AfterEach
    void closeRequest() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void theTokenGuardRefusesARequestWithoutAValidTokenAndPassesOneWithIt() {
        // /when is listed as ignored, so it skips the token check.
        runner.withPropertyValues("spring.security.http.ignored-urls=/when").run(context -> {
            MockMvc mvc = WebTestSupport.mockMvc(context);
            String token = context.getBean(SecurityAuthOperations.class).createToken(Collections.singletonMap("sub", "ann"));
            // Three tries are made: no header, a token with one extra character, and the exact
            // token. Only the last passes, and it echoes a.
            mvc.perform(get("/echo").param("msg", "a")).andExpect(status().isUnauthorized());
            mvc.perform(get("/echo").param("msg", "a").header(HttpHeaders.AUTHORIZATION, "Bearer " + token + "x")).andExpect(status().isUnauthorized());
            mvc.perform(get("/echo").param("msg", "a").header(HttpHeaders.AUTHORIZATION, "Bearer " + token)).andExpect(content().string("a"));
            // The ignored /when answers 400 rather than 401, which shows the guard let it through.
            mvc.perform(get("/when")).andExpect(status().isBadRequest());
        });
    }

    @Test
    void theAuthBasicSignAndClientGuardsKeepTheirPaths() {
        // Four guards are set with one rule each: auth on /when needing role admin, basic on
        // /echo/basic, sign on /echo/sign with secret s3, and client c1 on /echo.
        runner.withPropertyValues("spring.security.http.auth-enabled=true", "spring.security.http.auth[0].pattern=/when",
            "spring.security.http.auth[0].roles=admin", "spring.security.http.basic-enabled=true", "spring.security.http.basic[0].pattern=/echo/basic",
            "spring.security.http.basic[0].username=b", "spring.security.http.basic[0].password=bp", "spring.security.http.sign-enabled=true",
            "spring.security.http.sign[0].pattern=/echo/sign", "spring.security.http.sign[0].secret=s3", "spring.security.http.client-enabled=true",
            "spring.security.http.client[0].client-id=c1", "spring.security.http.client[0].path-patterns=/echo")
              .run(context -> {
                  // c1's secret is stored with the {noop} prefix, so s1 is compared as plain text.
                  context.getBean(JdbcTemplate.class).update("INSERT INTO platform_client (client_id, client_secret) VALUES (?, ?)", "c1", "{noop}s1");
                  MockMvc mvc = WebTestSupport.mockMvc(context);
                  SecurityAuthOperations auth = context.getBean(SecurityAuthOperations.class);
                  String user = "Bearer " + auth.createToken(Collections.singletonMap("roles", Collections.singletonList("user")));
                  String admin = "Bearer " + auth.createToken(Collections.singletonMap("roles", Arrays.asList("admin")));
                  // A user token on /when is refused with 401; an admin token gets past the guard
                  // and receives 400 instead.
                  mvc.perform(get("/when").header(HttpHeaders.AUTHORIZATION, user)).andExpect(status().isUnauthorized());
                  mvc.perform(get("/when").header(HttpHeaders.AUTHORIZATION, admin)).andExpect(status().isBadRequest());
                  // For the basic guard a wrong password gives 401, while the right one passes to
                  // a path with no handler, hence 404.
                  mvc.perform(get("/echo/basic").header(HttpHeaders.AUTHORIZATION, basic("b", "bad"))).andExpect(status().isUnauthorized());
                  mvc.perform(get("/echo/basic").header(HttpHeaders.AUTHORIZATION, basic("b", "bp"))).andExpect(status().isNotFound());
                  // The signature is the SHA-256 hex of timestamp, nonce and secret joined
                  // together; with timestamp 1 and nonce n1 the signed text is 1n1s3.
                  String timestamp = String.valueOf(System.currentTimeMillis());
                  mvc.perform(get("/echo/sign").header("timestamp", timestamp).header("nonce", "n1").header("signature", sign(timestamp + "n1s3")))
                     .andExpect(status().isNotFound());
                  // The signature matches its text, so the 401 shows that the timestamp itself is
                  // judged, and a value of 1 is refused.
                  mvc.perform(get("/echo/sign").header("timestamp", "1").header("nonce", "n1").header("signature", sign("1n1s3")))
                     .andExpect(status().isUnauthorized());
                  // The client guard reads Client-Authorization as Basic credentials for c1: s1
                  // matches the stored row and echoes c, while s2 gives 401. The bearer token is
                  // sent as well because /echo is still behind the token guard.
                  mvc.perform(get("/echo").param("msg", "c").header(HttpHeaders.AUTHORIZATION, user).header("Client-Authorization", basic("c1", "s1")))
                     .andExpect(content().string("c"));
                  mvc.perform(get("/echo").param("msg", "c").header(HttpHeaders.AUTHORIZATION, user).header("Client-Authorization", basic("c1", "s2")))
                     .andExpect(status().isUnauthorized());
              });
    }

    @Test
    void preAuthLetsOnlyRolesHoldingThePermissionCall() {
        // Orders is registered as a bean so that @PreAuth applies to calls to read().
        runner.withBean(Orders.class).run(context -> {
            // Only the role clerk holds order:read.
            context.getBean(JdbcTemplate.class).update("INSERT INTO platform_role_permission (role_name, permission_code) VALUES (?, ?)",
                "clerk", "order:read");
            SecurityAuthOperations auth = context.getBean(SecurityAuthOperations.class);
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.addHeader(HttpHeaders.AUTHORIZATION, "Bearer " + auth.createToken(Collections.singletonMap("roles", Collections.singletonList("clerk"))));
            // Binding the request to this thread is what lets the PreAuth check see this token
            // during the direct call.
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
            assertThat(context.getBean(Orders.class).read()).isEqualTo("orders");
            MockHttpServletRequest other = new MockHttpServletRequest();
            other.addHeader(HttpHeaders.AUTHORIZATION, "Bearer " + auth.createToken(Collections.singletonMap("roles", Collections.singletonList("guest"))));
            // A guest token has no row granting order:read, so read() is refused with a
            // ResponseStatusException that mentions 403.
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(other));
            assertThatThrownBy(() -> context.getBean(Orders.class).read()).isInstanceOf(ResponseStatusException.class).hasMessageContaining("403");
        });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        // Built without spring.security.http.enabled, so neither SecurityOperations nor the
        // securityRegistry bean exists.
        WebTestSupport.servlet(SecurityHttpAutoConfiguration.class, SecurityRegistryServletAutoConfiguration.class)
                      .run(context -> assertThat(context).doesNotHaveBean(SecurityOperations.class).doesNotHaveBean("securityRegistry"));
    }

    /**
     * Base64-encodes user:password as UTF-8; b and bp give the encoding of b:bp.
     */
    static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Hex-encodes the SHA-256 digest as two lowercase digits per byte, which gives 64 characters
     * for the 32-byte digest.
     */
    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static class Orders {

        @PreAuth("order:read")
        public String read() {
            return "orders";
        }
    }
}
