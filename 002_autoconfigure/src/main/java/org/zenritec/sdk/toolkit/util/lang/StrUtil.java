/*
 * String helpers.
 */
package org.zenritec.sdk.toolkit.util.lang;

import java.util.List;

import org.springframework.util.StringUtils;

public final class StrUtil {

    private StrUtil() {
    }

    /**
     * Whitespace is not empty here, so " " gives false, unlike isNotBlank.
     */
    public static boolean isEmpty(String str) {
        return null == str || str.isEmpty();
    }

    /**
     * True only when the string has at least one character that is not whitespace.
     */
    public static boolean isNotBlank(String str) {
        return StringUtils.hasText(str);
    }

    /**
     * Trims a string with text, so "  a " gives "a"; null or all-whitespace gives null.
     */
    public static String trimToNull(String str) {
        return isNotBlank(str) ? str.trim() : null;
    }

    /**
     * The default replaces only null or a zero-length string; " " is kept as it is.
     */
    public static String defaultIfEmpty(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

    /**
     * The array holds the list's elements in the list's order.
     */
    public static String[] toStringArray(List<String> list) {
        return StringUtils.toStringArray(list);
    }
}
