/*
 * Limits an annotated configuration class or bean method to classpaths containing the Resilience4j
 * CircuitBreaker class; @Inherited passes the condition on to subclasses of an annotated class.
 */
package org.zenritec.autoconfigure.resilience4j.condition;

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
@ConditionalOnClass(name = { "io.github.resilience4j.circuitbreaker.CircuitBreaker" })
public @interface ConditionalOnResilience4jAvailable {

}
