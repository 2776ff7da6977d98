/*
 * Defines a runtime annotation for classes or bean methods that takes effect only when
 * spring.http.remote.enabled is "true"; unlike the multipart conditions, a missing property leaves
 * the element off.
 */
package org.zenritec.autoconfigure.web.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnProperty(value = "spring.http.remote.enabled", havingValue = "true")
public @interface ConditionalOnWebRemoteEnabled {
}
