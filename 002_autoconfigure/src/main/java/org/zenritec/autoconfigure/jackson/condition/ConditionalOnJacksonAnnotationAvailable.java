/*
 * Meta-annotation condition that lets an annotated configuration class or bean method apply only
 * when the Jackson annotations library is on the classpath.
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
 * The class is given as a name string, so the annotated class still loads when that jar is absent.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@ConditionalOnClass(name = "com.fasterxml.jackson.annotation.JacksonAnnotation")
public @interface ConditionalOnJacksonAnnotationAvailable {
}
