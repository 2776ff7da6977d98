/*
 * Meta-annotation condition that matches only when Jackson core's JsonFactory is on the classpath,
 * usable on configuration classes and bean methods.
 */
package org.zenritec.autoconfigure.jackson.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@ConditionalOnClass(name = "com.fasterxml.jackson.core.JsonFactory")
public @interface ConditionalOnJacksonCoreAvailable {
}
