/*
 * Runs the annotated method while holding the Redis lock of the key.
 */
package org.zenritec.redis.lock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RedisLock {

    // The key of the lock.
    String value();

    // How long to wait for the lock, in milliseconds.
    long waitTime() default 3000;
}
