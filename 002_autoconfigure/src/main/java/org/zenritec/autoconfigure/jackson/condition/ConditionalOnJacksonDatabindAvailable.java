/*
 * Meta-annotation condition for Jackson databind that stacks the core condition with an
 * ObjectMapper class check.
 */
package org.zenritec.autoconfigure.jackson.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

/**
 * Both conditions must match, so a missing JsonFactory fails it even when ObjectMapper is found.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@ConditionalOnJacksonCoreAvailable
@ConditionalOnClass(name = "com.fasterxml.jackson.databind.ObjectMapper")
public @interface ConditionalOnJacksonDatabindAvailable {
}
