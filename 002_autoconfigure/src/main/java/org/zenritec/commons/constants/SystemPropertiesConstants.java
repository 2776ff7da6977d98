/*
 * Names of the platform's settings, grouped by the area they belong to.
 */
package org.zenritec.commons.constants;

public interface SystemPropertiesConstants {

    interface Zodiac {
        // The map of named Redisson clients: spring.redisson.clients.{name}.config...
        String SPRING_REDISSON_CLIENTS = "spring.redisson.clients";
    }
}
