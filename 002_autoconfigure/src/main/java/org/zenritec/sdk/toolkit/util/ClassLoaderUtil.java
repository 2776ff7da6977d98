/*
 * Class loading helpers.
 */
package org.zenritec.sdk.toolkit.util;

import org.springframework.util.ClassUtils;
import org.zenritec.sdk.toolkit.exception.ClassInstantiationException;

public final class ClassLoaderUtil {

    private ClassLoaderUtil() {
    }

    /**
     * Loads the named class with the default class loader and makes an instance through its
     * no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String className) throws ClassNotFoundException, ClassInstantiationException {
        Class<?> type = ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
        try {
            return (T) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new ClassInstantiationException("Cannot instantiate " + className, e);
        }
    }
}
