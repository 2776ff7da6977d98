/*
 * Makes, while feign.enabled=true, a consumer proxy bean of each interface under the base
 * packages (FeignConsumersRegistrar).
 */
package org.zenritec.autoconfigure.feign.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(FeignConsumersRegistrar.class)
public @interface EnableFeignConsumers {

    String[] basePackages() default {};
}
