/*
 * Defines a runtime annotation for classes or bean methods that takes effect when
 * spring.webflux.multipart.enabled is "true" or not set at all; any other value turns the
 * annotated element off.
 */
package org.zenritec.autoconfigure.web.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnProperty(value = "spring.webflux.multipart.enabled", havingValue = "true", matchIfMissing = true)
public @interface ConditionalOnReactiveMultipartEnabled {
}
