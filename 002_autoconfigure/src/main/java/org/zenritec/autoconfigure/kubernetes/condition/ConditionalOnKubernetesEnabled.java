/*
 * Meta-annotation condition for classes or bean methods that matches only when
 * spring.kubernetes.enabled is "true"; a missing property or any other value fails it.
 */
package org.zenritec.autoconfigure.kubernetes.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@ConditionalOnProperty(value = "spring.kubernetes.enabled", havingValue = "true")
public @interface ConditionalOnKubernetesEnabled {
}
