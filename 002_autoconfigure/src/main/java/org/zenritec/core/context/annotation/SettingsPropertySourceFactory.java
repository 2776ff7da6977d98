/*
 * Reads a settings file of @ImportPropertySources: YAML (.yml, .yaml) through Spring Boot's YAML
 * loader, anything else as properties.
 */
package org.zenritec.core.context.annotation;

import java.io.IOException;
import java.util.List;

import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.CompositePropertySource;
import org.springframework.core.io.support.DefaultPropertySourceFactory;
import org.springframework.core.io.support.EncodedResource;

/**
 * Extends the default factory, so files that are not YAML keep Spring's own properties handling.
 */
public class SettingsPropertySourceFactory extends DefaultPropertySourceFactory {

    @Override
    public org.springframework.core.env.PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
        // String.valueOf turns a missing filename into the text "null", which ends in neither
        // suffix, so such a resource is read as properties. The check is case-sensitive:
        // "app.yaml" is read as YAML, while "app.YML" and "app.properties" are read as properties.
        String filename = String.valueOf(resource.getResource().getFilename());
        if (!filename.endsWith(".yml") && !filename.endsWith(".yaml")) {
            return super.createPropertySource(name, resource);
        }
        // A @PropertySource without a name passes null here; the resource's description then names
        // the source.
        String sourceName = null == name ? resource.getResource().getDescription() : name;
        // A YAML file can hold several documents; the loader returns one property source for each.
        List<org.springframework.core.env.PropertySource<?>> documents = new YamlPropertySourceLoader().load(sourceName, resource.getResource());
        CompositePropertySource settings = new CompositePropertySource(sourceName);
        // Documents are added in file order, and the composite answers a key from the first
        // document that has it.
        documents.forEach(settings::addPropertySource);
        return settings;
    }
}
