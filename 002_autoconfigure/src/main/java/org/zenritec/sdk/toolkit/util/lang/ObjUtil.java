/*
 * Object helpers.
 */
package org.zenritec.sdk.toolkit.util.lang;

public final class ObjUtil {

    private ObjUtil() {
    }

    /**
     * Only null brings the default: defaultIfNull(0, 5) gives 0.
     */
    public static <T> T defaultIfNull(T object, T defaultValue) {
        return null == object ? defaultValue : object;
    }
}
