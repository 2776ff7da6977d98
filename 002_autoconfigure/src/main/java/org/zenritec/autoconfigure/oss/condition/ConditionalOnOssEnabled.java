/*
 * Defines a marker annotation for configuration classes that should load only when the property
 * platform.oss.enabled equals "true"; a missing property leaves them unloaded, and @Inherited
 * extends the check to subclasses.
 */
package org.zenritec.autoconfigure.oss.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Inherited
@ConditionalOnProperty(value = {"platform.oss.enabled"}, havingValue = "true")
public @interface ConditionalOnOssEnabled {

}
