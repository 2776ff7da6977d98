/*
 * Marks an interface as a Retrofit client: a proxy bean of it calls the base URL (placeholders
 * resolved), starting from the named OkHttp client of the registry when one is given.
 */
package org.zenritec.retrofit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RetrofitClient {

    String baseUrl();

    String sourceOkHttp() default "";
}
