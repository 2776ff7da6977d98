package org.zenritec.autoconfigure.sentinel.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * When Sentinel guards the Feign consumers, the condition matches.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnProperty(value = "feign.sentinel.enabled", havingValue = "true")
public @interface ConditionalOnFeignSentinelEnabled {
}
