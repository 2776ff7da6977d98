/*
 * Serves the routes of the Feign interfaces by the application's implementations of them: the
 * handler mapping it makes takes each bean that implements an interface with Spring MVC request
 * mappings and is no controller (nor a Feign consumer proxy), and maps the interface's routes to it.
 */
package org.zenritec.feign.dubbo.config;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.RequestMapping;

public abstract class FeignProxyConfigurer {

    static boolean isFeignImplementation(Class<?> beanType) {
        return !beanType.isInterface() && !Proxy.isProxyClass(beanType)
                && !AnnotatedElementUtils.hasAnnotation(beanType, Controller.class)
                && ClassUtils.getAllInterfacesForClassAsSet(beanType).stream()
                    .anyMatch(api -> Arrays.stream(api.getMethods())
                        .anyMatch(method -> AnnotatedElementUtils.hasAnnotation(method, RequestMapping.class)));
    }
}
