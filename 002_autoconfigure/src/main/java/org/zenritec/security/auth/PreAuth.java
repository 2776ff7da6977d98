/*
 * Lets only the users whose token's roles hold the permission (or are the role of that name) call
 * the annotated method.
 */
package org.zenritec.security.auth;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PreAuth {

    String value();
}
