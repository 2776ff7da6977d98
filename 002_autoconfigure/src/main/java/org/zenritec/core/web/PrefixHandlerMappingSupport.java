/*
 * Base of the configurations that publish the platform's own endpoints. Each endpoint gets a
 * handler mapping of its own, servlet or reactive as the application is, that maps the
 * request-mapped methods of its handlers under a prefix, apart from the base path that the
 * application's controllers get. Handlers are objects, or classes whose beans the mapping takes
 * from the application context when it starts.
 */
package org.zenritec.core.web;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import org.springframework.boot.web.reactive.context.ReactiveWebApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.core.Ordered;

public class PrefixHandlerMappingSupport {

    // Ahead of the application's request mappings, so the platform's endpoints keep their paths.
    private static final int ORDER = Ordered.HIGHEST_PRECEDENCE + 100;

    protected final ApplicationContext applicationContext;

    public PrefixHandlerMappingSupport(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    protected Object newPrefixHandlerMapping(String prefix, Object... handlers) {
        if (applicationContext instanceof ReactiveWebApplicationContext) {
            ReactivePrefixHandlerMapping mapping = new ReactivePrefixHandlerMapping(prefix, handlers);
            mapping.setOrder(ORDER);
            return mapping;
        }
        ServletPrefixHandlerMapping mapping = new ServletPrefixHandlerMapping(prefix, handlers);
        mapping.setOrder(ORDER);
        return mapping;
    }

    private Collection<?> instances(Object handler) {
        return handler instanceof Class ? applicationContext.getBeansOfType((Class<?>) handler).values() : Collections.singleton(handler);
    }

    private class ServletPrefixHandlerMapping extends org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping {

        private final String prefix;

        private final Object[] handlers;

        ServletPrefixHandlerMapping(String prefix, Object[] handlers) {
            this.prefix = prefix;
            this.handlers = handlers;
        }

        @Override
        protected boolean isHandler(Class<?> beanType) {
            return false;
        }

        @Override
        public void afterPropertiesSet() {
            super.afterPropertiesSet();
            for (Object handler : handlers) {
                instances(handler).forEach(this::detectHandlerMethods);
            }
        }

        @Override
        protected org.springframework.web.servlet.mvc.method.RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
            org.springframework.web.servlet.mvc.method.RequestMappingInfo info = super.getMappingForMethod(method, handlerType);
            return null == info ? null : org.springframework.web.servlet.mvc.method.RequestMappingInfo.paths(prefix).build().combine(info);
        }
    }

    private class ReactivePrefixHandlerMapping extends org.springframework.web.reactive.result.method.annotation.RequestMappingHandlerMapping {

        private final String prefix;

        private final Object[] handlers;

        ReactivePrefixHandlerMapping(String prefix, Object[] handlers) {
            this.prefix = prefix;
            this.handlers = handlers;
        }

        @Override
        protected boolean isHandler(Class<?> beanType) {
            return false;
        }

        @Override
        public void afterPropertiesSet() {
            super.afterPropertiesSet();
            for (Object handler : handlers) {
                instances(handler).forEach(this::detectHandlerMethods);
            }
        }

        @Override
        protected org.springframework.web.reactive.result.method.RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
            org.springframework.web.reactive.result.method.RequestMappingInfo info = super.getMappingForMethod(method, handlerType);
            return null == info ? null : org.springframework.web.reactive.result.method.RequestMappingInfo.paths(prefix).build().combine(info);
        }
    }
}
