/*
 * Runs the annotated method while holding the named lock of the LockTemplate.
 */
package org.zenritec.lock.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Locked {

    // The name of the lock.
    String value();

    // How long to wait for the lock, in milliseconds; negative for the configured acquire timeout.
    long waitTime() default -1;
}
