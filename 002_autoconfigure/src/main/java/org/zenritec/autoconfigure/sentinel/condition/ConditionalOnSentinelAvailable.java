package org.zenritec.autoconfigure.sentinel.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

/**
 * When Sentinel is on the class path, the condition matches.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnClass(name = "com.alibaba.csp.sentinel.SphU")
public @interface ConditionalOnSentinelAvailable {
}
