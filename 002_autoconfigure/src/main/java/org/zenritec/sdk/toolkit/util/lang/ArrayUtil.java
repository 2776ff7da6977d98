/*
 * Array helpers.
 */
package org.zenritec.sdk.toolkit.util.lang;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * False for null or a zero-length array; an array holding only nulls still counts as not
     * empty.
     */
    public static <T> boolean isNotEmptyArray(T[] array) {
        return null != array && array.length > 0;
    }
}
