/*
 * Argument checks that fail with an IllegalArgumentException carrying the given message.
 */
package org.zenritec.sdk.toolkit.util;

public final class AssertUtil {

    private AssertUtil() {
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
