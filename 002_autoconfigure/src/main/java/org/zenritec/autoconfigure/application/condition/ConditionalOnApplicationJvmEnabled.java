/*
 * Marks a configuration class or bean method as active only when spring.application.jvm.enabled is
 * set to true. A missing property or any other value leaves it inactive.
 */
package org.zenritec.autoconfigure.application.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnProperty(value = "spring.application.jvm.enabled", havingValue = "true")
public @interface ConditionalOnApplicationJvmEnabled {
}
