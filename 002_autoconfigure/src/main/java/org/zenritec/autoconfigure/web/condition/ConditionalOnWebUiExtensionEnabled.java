/*
 * Defines a runtime annotation for classes or bean methods that takes effect only when
 * spring.resource.extensions.enabled is "true"; if the property is missing, the annotated element
 * stays off.
 */
package org.zenritec.autoconfigure.web.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnProperty(value = "spring.resource.extensions.enabled", havingValue = "true")
public @interface ConditionalOnWebUiExtensionEnabled {
}
