package org.zenritec.autoconfigure.logging.trace.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * Off by default: logging.trace.message.enabled must be exactly "true".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnProperty(value = "logging.trace.message.enabled", havingValue = "true")
public @interface ConditionalOnLoggingTraceMessageEnabled {
}
