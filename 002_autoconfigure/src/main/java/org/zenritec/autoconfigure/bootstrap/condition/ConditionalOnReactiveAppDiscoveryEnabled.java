/*
 * Guards a class on spring.bootstrap.discovery.reactive.enabled, the reactive twin of the blocking
 * switch: any value other than false matches, and an absent property matches too.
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
                value = {"spring.bootstrap.discovery.reactive.enabled"},
                matchIfMissing = true
)
public @interface ConditionalOnReactiveAppDiscoveryEnabled {
}
