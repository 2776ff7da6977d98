/*
 * Binds the JWT settings through the real auto-configuration and checks them by round-tripping a
 * token through SecurityJwtUtil: the same key parses it, while a different key or an already
 * expired token yields null, and without the enabled flag no settings bean exists.
 */
package org.zenritec.autoconfigure.security;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Duration;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.zenritec.autoconfigure.security.jwt.SecurityJwtProperties;
import org.zenritec.security.util.SecurityJwtUtil;

class SecurityJwtAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, SecurityJwtAutoConfiguration.class));

    @Test
    void bindsTheJwtSettingsThatSignAndCheckTokens() {
        runner.withPropertyValues("spring.security.token.jwt.enabled=true", "spring.security.token.jwt.signing-key=k1",
                                  "spring.security.token.jwt.expire=1m").run(context -> {
            SecurityJwtProperties jwt = context.getBean(SecurityJwtProperties.class);
            assertThat(jwt.getExpire()).isEqualTo(Duration.ofMinutes(1));
            String token = SecurityJwtUtil.createToken(jwt, Collections.singletonMap("user", "ann"));
            assertThat(SecurityJwtUtil.parseToken(jwt, token)).containsEntry("user", "ann");
            SecurityJwtProperties other = new SecurityJwtProperties();
            other.setSigningKey("k2");
            // A token signed with k1 fails under k2, and the failure surfaces as null rather than
            // an exception.
            assertThat(SecurityJwtUtil.parseToken(other, token)).isNull();
            // A negative expiry makes a newly created token already past its expiry, so parsing it
            // gives null.
            jwt.setExpire(Duration.ofSeconds(-1));
            assertThat(SecurityJwtUtil.parseToken(jwt, SecurityJwtUtil.createToken(jwt, Collections.emptyMap()))).isNull();
        });
        // Without the enabled property the auto-configuration backs off and registers no
        // properties bean.
        runner.run(context -> assertThat(context).doesNotHaveBean(SecurityJwtProperties.class));
    }
}
