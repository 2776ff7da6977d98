/*
 * Puts what all locators find in front of the application's Environment when it starts, and again
 * on each refresh in place of what they found before.
 */
package org.zenritec.core.bootstrap.config.client;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.CompositePropertySource;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertySource;
import org.zenritec.core.bootstrap.config.AppPropertySourceLocator;

/**
 * Gathers every locator's properties into one source named appConfigClient and puts it first in
 * the Environment, ahead of the local sources. Spring supplies the Environment before it calls
 * afterPropertiesSet, and applyTo depends on that.
 */
public class CompositeAppPropertySourceLocator implements AppPropertySourceLocator, EnvironmentAware, InitializingBean {

    public static final String PROPERTY_SOURCE_NAME = "appConfigClient";

    private final List<AppPropertySourceLocator> locators;

    private ConfigurableEnvironment environment;

    public CompositeAppPropertySourceLocator(List<AppPropertySourceLocator> locators) {
        // A null list is treated as no locators, which gives an empty composite.
        this.locators = locators == null ? new ArrayList<>() : locators;
    }

    @Override
    public void setEnvironment(Environment environment) {
        // Kept as ConfigurableEnvironment because applyTo must change its property sources.
        this.environment = (ConfigurableEnvironment) environment;
    }

    @Override
    public void afterPropertiesSet() {
        // Applies the remote properties once at startup. Calling applyTo again later swaps in
        // fresh values.
        applyTo(environment);
    }

    @Override
    public PropertySource<?> locate(Environment environment) {
        CompositePropertySource composite = new CompositePropertySource(PROPERTY_SOURCE_NAME);
        // Locators are asked in list order. CompositePropertySource resolves a name from the first
        // source that holds it, so earlier locators win.
        for (AppPropertySourceLocator locator : locators) {
            PropertySource<?> source = locator.locate(environment);
            // A locator that found nothing returns null and is skipped. The composite is returned
            // even when it is empty.
            if (source != null) {
                composite.addPropertySource(source);
            }
        }
        return composite;
    }

    public void applyTo(ConfigurableEnvironment environment) {
        PropertySource<?> source = locate(environment);
        MutablePropertySources propertySources = environment.getPropertySources();
        // Replacing keeps the source at its current position, so repeated calls never stack
        // copies; only the first call adds it at the front.
        if (propertySources.contains(PROPERTY_SOURCE_NAME)) {
            propertySources.replace(PROPERTY_SOURCE_NAME, source);
        } else {
            propertySources.addFirst(source);
        }
    }
}
