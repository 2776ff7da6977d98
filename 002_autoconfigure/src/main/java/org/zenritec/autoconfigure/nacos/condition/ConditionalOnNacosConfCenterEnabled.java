/*
 * Meta-annotation that lets a class or bean method load only when nacos.config.enabled equals
 * "true"; an absent property does not match.
 */
package org.zenritec.autoconfigure.nacos.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Target( { ElementType.TYPE, ElementType.METHOD })
@Retention( RetentionPolicy.RUNTIME)
@ConditionalOnProperty(name = "nacos.config.enabled",havingValue = "true")
public @interface ConditionalOnNacosConfCenterEnabled {

}
