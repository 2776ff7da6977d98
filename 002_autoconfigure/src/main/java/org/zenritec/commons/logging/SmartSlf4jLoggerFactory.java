/*
 * Gives the SmartSlf4jLogger of a class.
 */
package org.zenritec.commons.logging;

public final class SmartSlf4jLoggerFactory {

    private SmartSlf4jLoggerFactory() {
    }

    public static SmartSlf4jLogger getLogger(Class<?> type) {
        return new SmartSlf4jLogger(type.getName());
    }
}
