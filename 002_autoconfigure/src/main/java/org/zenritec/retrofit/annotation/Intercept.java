/*
 * Gives a Retrofit client a path match interceptor (a bean of the handler type) for the calls whose
 * paths match the include patterns and none of the exclude ones.
 */
package org.zenritec.retrofit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.zenritec.retrofit.interceptor.BasePathMatchInterceptor;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Intercept {

    Class<? extends BasePathMatchInterceptor> handler();

    String[] include() default {"/**"};

    String[] exclude() default {};
}
