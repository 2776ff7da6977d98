/*
 * Gates configuration on shutdown support. It applies only when AppShutdown is on the classpath
 * and spring.shutdown.enabled is true or unset.
 */
package org.zenritec.autoconfigure.application.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.zenritec.core.application.shutdown.AppShutdown;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnClass(AppShutdown.class)
@ConditionalOnProperty(name = "spring.shutdown.enabled", havingValue = "true", matchIfMissing = true)
public @interface ConditionalOnApplicationShutdownEnabled {
}
