/*
 * Spring Boot's auto-configuration packages of a bean factory, as AutoConfigurationPackages
 * records them.
 */
package org.zenritec.autoconfigure.hystrix.condition;

import java.util.List;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.autoconfigure.AutoConfigurationPackages;

/**
 * Static helpers only; the private constructor stops instances from being made.
 */
public final class SpringBootAutoConfigureUtil {

    private SpringBootAutoConfigureUtil() {
    }

    public static boolean isAutoConfigurationAvailable(BeanFactory beanFactory) {
        // True once an @EnableAutoConfiguration or @AutoConfigurationPackage class has registered
        // its packages with this factory.
        return AutoConfigurationPackages.has(beanFactory);
    }

    public static List<String> getAutoConfigurationPackages(BeanFactory beanFactory) {
        // AutoConfigurationPackages.get throws IllegalStateException when no packages are
        // registered, so check isAutoConfigurationAvailable first.
        return AutoConfigurationPackages.get(beanFactory);
    }
}
