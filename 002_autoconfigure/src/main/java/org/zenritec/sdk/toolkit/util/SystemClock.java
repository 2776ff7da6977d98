/*
 * The system's wall clock.
 */
package org.zenritec.sdk.toolkit.util;

public final class SystemClock {

    private SystemClock() {
    }

    /**
     * Milliseconds since the epoch; the value can jump when the system clock is reset.
     */
    public static long nowTimeMillis() {
        return System.currentTimeMillis();
    }
}
