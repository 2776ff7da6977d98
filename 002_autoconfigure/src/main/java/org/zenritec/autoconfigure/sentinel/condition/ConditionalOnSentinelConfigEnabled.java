package org.zenritec.autoconfigure.sentinel.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * When the Sentinel config is enabled, the condition matches.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnProperty(value = "sentinel.config.enabled", havingValue = "true")
public @interface ConditionalOnSentinelConfigEnabled {
}
