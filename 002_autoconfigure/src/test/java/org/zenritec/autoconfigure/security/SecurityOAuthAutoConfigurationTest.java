/*
 * Checks the servlet OAuth2 setup end to end: a password grant against the token endpoint issues a
 * JWT signed with the configured key, and that token then opens a route guarded by the resource
 * server. Client details live in an embedded database whose schema the datasource loads from the
 * classpath, so the test inserts a client row before any request. A second test only checks the
 * reactive side's conditional token enhancer bean, which follows the store type.
 */
package org.zenritec.autoconfigure.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import javax.servlet.Filter;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.http.HttpHeaders;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.security.oauth.JwtTokenStoreAutoConfiguration;
import org.zenritec.autoconfigure.security.oauth.ReactiveJwtTokenStoreAutoConfiguration;
import org.zenritec.autoconfigure.security.oauth.SecurityOAuthAutoConfiguration;
import org.zenritec.autoconfigure.security.oauth.ServletJwtTokenStoreAutoConfiguration;
import org.zenritec.autoconfigure.security.oauth.ServletPlatformAuthorizationServerAutoConfiguration;
import org.zenritec.autoconfigure.security.oauth.ServletPlatfromResourceServerAutoConfiguration;
import org.zenritec.autoconfigure.security.servlet.SecurityWebAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.security.util.SecurityJwtUtil;

class SecurityOAuthAutoConfigurationTest {

    /**
     * Shared by both tests: one configured user, a JWT signing key, OAuth2 with the JWT store, and
     * a uniquely named datasource so each context gets its own embedded database with the OAuth
     * schema applied.
     */
    private static final String[] PROPERTIES = {"spring.security.enabled=true", "spring.security.users[0].name=ann",
        "spring.security.users[0].password=secret", "spring.security.token.jwt.enabled=true", "spring.security.token.jwt.signing-key=k1",
        "spring.security.oauth2.enabled=true", "spring.security.oauth2.store-type=JWT", "spring.datasource.generate-unique-name=true",
        "spring.datasource.schema=classpath:org/zenritec/security/oauth/schema.sql"};

    @Test
    void thePasswordGrantIssuesASignedJwtThatOpensTheResourceServer() {
        FullyNamedRunners.webRunner()
            .withConfiguration(AutoConfigurations.of(org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration.class,
                WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class,
                DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, SecurityConfigAutoConfiguration.class, SecurityAuthenticationAutoConfiguration.class,
                SecurityWebAutoConfiguration.class, SecurityJwtAutoConfiguration.class, SecurityOAuthAutoConfiguration.class,
                JwtTokenStoreAutoConfiguration.class, ServletJwtTokenStoreAutoConfiguration.class,
                ServletPlatformAuthorizationServerAutoConfiguration.class, ServletPlatfromResourceServerAutoConfiguration.class))
            .withUserConfiguration(WebTestSupport.EchoController.class)
            .withPropertyValues(PROPERTIES)
            .run(context -> {
                // The client secret carries the {noop} prefix so the delegating password encoder
                // compares it as plain text; password is the only grant type allowed for c1.
                context.getBean(JdbcTemplate.class).update("INSERT INTO oauth_client_details (client_id, client_secret, scope, "
                    + "authorized_grant_types) VALUES (?, ?, ?, ?)", "c1", "{noop}s1", "all", "password");
                // MockMvc built from the context does not run servlet filters by itself, so the
                // security filter chain is added by hand; without it requests would reach the
                // controller unchecked.
                MockMvc mvc = MockMvcBuilders.webAppContextSetup((WebApplicationContext) context)
                                             .addFilters(context.getBean("springSecurityFilterChain", Filter.class)).build();
                // The client authenticates with Basic c1:s1 while the resource owner's credentials
                // go as form parameters, as the password grant expects.
                String answer = mvc.perform(post("/oauth/token").header(HttpHeaders.AUTHORIZATION, SecurityHttpAutoConfigurationTest.basic("c1", "s1"))
                                                                 .param("grant_type", "password").param("username", "ann").param("password", "secret"))
                                   .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
                // The token response is JSON; only its access_token field is read.
                String accessToken = (String) new ObjectMapper().readValue(answer, Map.class).get("access_token");
                // Parsing with the context's own JWT settings shows the token was signed with k1,
                // and the user_name claim carries the authenticated user.
                assertThat(SecurityJwtUtil.parseToken(context.getBean(org.zenritec.autoconfigure.security.jwt.SecurityJwtProperties.class),
                    accessToken)).containsEntry("user_name", "ann");
                // A wrong user password is an OAuth2 grant error rather than an HTTP
                // authentication failure, so it comes back as 400 with invalid_grant.
                mvc.perform(post("/oauth/token").header(HttpHeaders.AUTHORIZATION, SecurityHttpAutoConfigurationTest.basic("c1", "s1"))
                                                .param("grant_type", "password").param("username", "ann").param("password", "wrong"))
                   .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error").value("invalid_grant"));
                // Without a bearer token the resource server rejects the route with 401.
                mvc.perform(get("/echo").param("msg", "a")).andExpect(status().isUnauthorized());
                mvc.perform(get("/echo").param("msg", "a").header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken)).andExpect(content().string("a"));
            });
    }

    @Test
    void theReactiveSideBuildsTheTokenEnhancer() {
        // With store-type JWT the reactive token store configuration registers a bean named
        // jwtTokenEnhancer.
        WebTestSupport.reactive(SecurityJwtAutoConfiguration.class, JwtTokenStoreAutoConfiguration.class, ReactiveJwtTokenStoreAutoConfiguration.class)
                      .withPropertyValues(PROPERTIES)
                      .run(context -> assertThat(context).getBean("jwtTokenEnhancer").isInstanceOf(TokenEnhancer.class));
        // The later store-type value replaces the one in PROPERTIES, and with MEMORY the enhancer
        // bean is not created.
        WebTestSupport.reactive(SecurityJwtAutoConfiguration.class, JwtTokenStoreAutoConfiguration.class, ReactiveJwtTokenStoreAutoConfiguration.class)
                      .withPropertyValues(PROPERTIES).withPropertyValues("spring.security.oauth2.store-type=MEMORY")
                      .run(context -> assertThat(context).doesNotHaveBean("jwtTokenEnhancer"));
    }
}
