/*
 * Finds properties of the application outside it, such as on a config server.
 */
package org.zenritec.core.bootstrap.config;

import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertySource;

public interface AppPropertySourceLocator {

    /**
     * The properties found, or null when there are none.
     */
    PropertySource<?> locate(Environment environment);
}
