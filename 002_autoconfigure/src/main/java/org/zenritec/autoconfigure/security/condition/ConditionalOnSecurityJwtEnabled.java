package org.zenritec.autoconfigure.security.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * Off by default: spring.security.token.jwt.enabled must be exactly "true".
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@ConditionalOnProperty(value = "spring.security.token.jwt.enabled", havingValue = "true")
public @interface ConditionalOnSecurityJwtEnabled {
}
