/*
 * Guards a class on spring.bootstrap.discovery.blocking.enabled. With no havingValue set, any
 * value other than false matches, and matchIfMissing lets an absent property match too.
 */
package org.zenritec.autoconfigure.bootstrap.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@ConditionalOnProperty(
                value = {"spring.bootstrap.discovery.blocking.enabled"},
                matchIfMissing = true
)
public @interface ConditionalOnBlockingAppDiscoveryEnabled {
}
