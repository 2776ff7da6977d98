/*
 * Collection helpers.
 */
package org.zenritec.sdk.toolkit.util.collection;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollUtil {

    private CollUtil() {
    }

    /**
     * Null counts as empty, so this is false both for null and for a collection with no elements.
     */
    public static boolean isNotEmptyColl(Collection<?> collection) {
        return null != collection && !collection.isEmpty();
    }

    /**
     * The same check for maps: false for null or no entries.
     */
    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return null != map && !map.isEmpty();
    }

    /**
     * Each call gives a new, mutable HashMap that keeps no order.
     */
    public static <K, V> Map<K, V> map() {
        return new HashMap<>();
    }

    /**
     * Each call gives a new, mutable HashSet that keeps no order.
     */
    public static <E> Set<E> set() {
        return new HashSet<>();
    }
}
