package org.zenritec.autoconfigure.feign.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * When feign proxy is enabled, the condition matches.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnProperty(value = "feign.proxy.enabled", havingValue = "true")
public @interface ConditionalOnFeignProxyEnabled {
}
