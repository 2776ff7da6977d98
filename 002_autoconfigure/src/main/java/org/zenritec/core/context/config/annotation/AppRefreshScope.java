/*
 * Marks a bean whose settings follow a refresh: when AppContextRefresher finds changed values, the
 * configuration properties beans that carry this mark, on their class or their bean method, are
 * bound again, and the beans that hold them see the new values.
 */
package org.zenritec.core.context.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AppRefreshScope {
}
