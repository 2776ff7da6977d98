package org.zenritec.autoconfigure.bootstrap.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * A discovery client is sometimes an optional feature. Use one of these annotations if
 * your component only makes sense when the app is also a discovery client.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@ConditionalOnProperty(value = "spring.bootstrap.discovery.enabled", havingValue = "true",
                matchIfMissing = true)
public @interface ConditionalOnAppDiscoveryEnabled {

}
