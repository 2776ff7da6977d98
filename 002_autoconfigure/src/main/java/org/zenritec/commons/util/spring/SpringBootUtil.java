/*
 * Facts of the Spring Boot application on this class path.
 */
package org.zenritec.commons.util.spring;

import org.springframework.util.ClassUtils;

public final class SpringBootUtil {

    private SpringBootUtil() {
    }

    /**
     * True when a servlet web application runs here, as Spring Boot decides: the servlet API and
     * Spring's web application context are on the class path.
     */
    public static boolean isServletWeb() {
        return ClassUtils.isPresent("javax.servlet.Servlet", null)
                && ClassUtils.isPresent("org.springframework.web.context.ConfigurableWebApplicationContext", null);
    }
}
