/*
 * Adds the entries configured under spring.application.metadata to the application metadata.
 */
package org.zenritec.core.application.metadata;

import java.util.Map;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;

/**
 * Binds afresh from the environment on every customize call, so it picks up the values current at
 * that moment.
 */
public class ApplicationEnvironmentMetadataCustomizer implements ApplicationMetadataCustomizer {

    private final Environment environment;

    public ApplicationEnvironmentMetadataCustomizer(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void customize(Map<String, String> metadata) {
        // Keys below the prefix become map keys, so spring.application.metadata.zone=a puts
        // zone=a. Existing entries with the same key are overwritten, and nothing changes when no
        // such property exists.
        Binder.get(environment)
              .bind("spring.application.metadata", Bindable.mapOf(String.class, String.class))
              .ifBound(metadata::putAll);
    }
}
