/*
 * Number helpers.
 */
package org.zenritec.sdk.toolkit.util.lang;

public final class NumUtil {

    private NumUtil() {
    }

    /**
     * Gives the value unless it is null; the default itself may be null.
     */
    public static <T extends Number> T defaultIfNull(T value, T defaultValue) {
        return ObjUtil.defaultIfNull(value, defaultValue);
    }
}
