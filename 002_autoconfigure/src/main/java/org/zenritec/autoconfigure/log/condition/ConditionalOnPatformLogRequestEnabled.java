/*
 * Meta-annotation for classes or bean methods. They apply only when the property
 * logging.request.enabled has the value "true". If the property is absent, the condition does not
 * match.
 */
package org.zenritec.autoconfigure.log.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnProperty(value = "logging.request.enabled", havingValue = "true")
public @interface ConditionalOnPatformLogRequestEnabled {
}
