package org.zenritec.autoconfigure.nacos.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * A utility annotation. The uppermost condition for configuring Nacos discovery.
 * <p>
 * If the user doesn't set the nacos.discovery.enabled, then matches fail.
 * <p>
 * The discovery bean creation rely on this condition satisfied.
 *
 */
@Target( { ElementType.TYPE, ElementType.METHOD })
@Retention( RetentionPolicy.RUNTIME)
@ConditionalOnProperty(name = "nacos.discovery.enabled",havingValue = "true")
public @interface ConditionalOnNacosDiscoveryEnabled {

}
