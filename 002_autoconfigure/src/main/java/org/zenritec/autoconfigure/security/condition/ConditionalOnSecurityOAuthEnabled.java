/*
 * Gates a configuration class or a single @Bean method on OAuth2 security. It matches only when
 * spring.security.oauth2.enabled is exactly "true" and all five listed classes can be loaded, so a
 * missing property or any absent class skips the annotated element.
 */
package org.zenritec.autoconfigure.security.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnProperty(name = { "spring.security.oauth2.enabled" }, havingValue = "true")
@ConditionalOnClass(name = {
    "org.zenritec.security.jwt.config.SecurityJwtInfo",
    "org.zenritec.social.model.SocialAuthSource",
    "org.zenritec.tenant.TenantId",
    "org.springframework.security.oauth2.client.OAuth2ClientContext",
    "org.springframework.security.core.Authentication"
})
public @interface ConditionalOnSecurityOAuthEnabled {

}
