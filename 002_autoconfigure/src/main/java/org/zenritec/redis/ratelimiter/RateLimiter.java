/*
 * Lets the annotated method run at most max times a window, across every instance that reaches the
 * same Redis; a call past that is refused.
 */
package org.zenritec.redis.ratelimiter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RateLimiter {

    // The key whose permits are counted; ${...} placeholders are resolved.
    String value();

    // The permits of a window.
    long max();

    // The length of a window.
    long window() default 1;

    TimeUnit unit() default TimeUnit.SECONDS;
}
