/*
 * Marks a configuration class or bean method to be processed only when both the marker class and
 * the OkHttp client class are on the classpath, checked by class name so a missing class causes no
 * loading error.
 */
package org.zenritec.autoconfigure.okhttp.condition;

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
@Target({ ElementType.TYPE, ElementType.METHOD })
@ConditionalOnClass(name = { "org.zenritec.okhttp.OkHttpMarker", "okhttp3.OkHttpClient" })
public @interface ConditionalOnOkHttpAvailable {

}
