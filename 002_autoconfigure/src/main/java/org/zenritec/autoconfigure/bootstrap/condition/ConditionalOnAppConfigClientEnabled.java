/*
 * Meta-annotation that registers a class only when spring.bootstrap.config.client.enabled equals
 * true, ignoring case; a missing property or any other value fails the match.
 */
package org.zenritec.autoconfigure.bootstrap.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@ConditionalOnProperty(value = { "spring.bootstrap.config.client.enabled" },
                havingValue = "true")
public @interface ConditionalOnAppConfigClientEnabled {
}
