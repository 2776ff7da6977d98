/*
 * Meta-annotation condition for classes or bean methods that checks the same
 * spring.kubernetes.enabled property for "true" as ConditionalOnKubernetesEnabled, since name and
 * value are aliases.
 */
package org.zenritec.autoconfigure.kubernetes.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@ConditionalOnProperty(name = "spring.kubernetes.enabled", havingValue = "true")
public @interface ConditionalOnKubernetesReloadEnabled {
}
