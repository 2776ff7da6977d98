/*
 * Adds the settings files, YAML or properties, to the application's environment, behind its own
 * settings.
 */
package org.zenritec.core.context.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.PropertySource;
import org.springframework.core.annotation.AliasFor;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertySource(value = {}, factory = SettingsPropertySourceFactory.class)
public @interface ImportPropertySources {

    @AliasFor(annotation = PropertySource.class, attribute = "value")
    String[] value();
}
