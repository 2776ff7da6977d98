/*
 * Class lookup helpers.
 */
package org.zenritec.sdk.toolkit.util;

import org.springframework.util.ClassUtils;

public final class ClassUtil {

    private ClassUtil() {
    }

    /**
     * Whether the named class can be loaded, with its dependencies, by the default class loader.
     */
    public static boolean isPresent2(String className) {
        return ClassUtils.isPresent(className, ClassUtils.getDefaultClassLoader());
    }
}
