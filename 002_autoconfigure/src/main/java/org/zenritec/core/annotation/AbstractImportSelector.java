/*
 * The import selector of an @EnableXxx annotation: while enabled, it imports the configurations listed under the
 * annotation's class name in META-INF/spring.factories.
 */
package org.zenritec.core.annotation;

import java.lang.annotation.Annotation;

import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.GenericTypeResolver;
import org.springframework.core.env.Environment;
import org.springframework.core.io.support.SpringFactoriesLoader;
import org.springframework.core.type.AnnotationMetadata;

/**
 * A subclass fixes A to its annotation type and decides isEnabled, usually from the environment
 * passed to setEnvironment.
 */
public abstract class AbstractImportSelector<A extends Annotation> implements ImportSelector, EnvironmentAware, BeanClassLoaderAware {

    /**
     * Resolved from the subclass's generic declaration, so a subclass that does not fix A to a
     * concrete type leaves this null.
     */
    private final Class<?> annotationClass = GenericTypeResolver.resolveTypeArgument(getClass(), AbstractImportSelector.class);

    private Environment environment;

    private ClassLoader beanClassLoader;

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        // Spring calls setEnvironment and setBeanClassLoader before selectImports, so both are set
        // here. When enabled, the imports are the class names listed under the annotation's fully
        // qualified name in spring.factories; when disabled, the empty array imports nothing.
        return isEnabled() ? SpringFactoriesLoader.loadFactoryNames(annotationClass, beanClassLoader).toArray(new String[0]) : new String[0];
    }

    /**
     * Evaluated on every selectImports call and may read getEnvironment().
     */
    protected abstract boolean isEnabled();

    protected Environment getEnvironment() {
        return environment;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void setBeanClassLoader(ClassLoader classLoader) {
        this.beanClassLoader = classLoader;
    }
}
