/*
 * Spring helpers of the platform.
 */
package org.zenritec.commons.util.spring;

import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.ClassUtils;

public final class Springs {

    private Springs() {
    }

    /**
     * True when Spring Cloud's bootstrap context runs for this environment: its bootstrap listener
     * is on the class path and spring.cloud.bootstrap.enabled is not false.
     */
    public static boolean isSpringCloud(ConfigurableEnvironment environment) {
        return ClassUtils.isPresent("org.springframework.cloud.bootstrap.BootstrapApplicationListener", null)
                && environment.getProperty("spring.cloud.bootstrap.enabled", Boolean.class, true);
    }
}
