/*
 * Builds plain, servlet-web and reactive-web Spring Boot test context runners. Each runner's
 * context uses FullyQualifiedAnnotationBeanNameGenerator, so configuration classes are registered
 * under their full class names. Two configurations with the same simple name in different packages
 * therefore do not replace each other's bean definitions. Each runner takes a supplier and makes a
 * new context per run.
 */
package org.zenritec.autoconfigure;

import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.context.runner.ReactiveWebApplicationContextRunner;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.web.reactive.context.AnnotationConfigReactiveWebApplicationContext;
import org.springframework.boot.web.servlet.context.AnnotationConfigServletWebApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

/**
 * Context runners that name configurations by their full class names, as an application names
 * its auto-configurations, so that the platform's and Spring Boot's configurations of one simple
 * name stand side by side.
 */
public final class FullyNamedRunners {

    private FullyNamedRunners() {
    }

    public static ApplicationContextRunner runner() {
        // The supplier is called for every run, so each run gets a fresh context whose name
        // generator is set before any configuration is registered.
        return new ApplicationContextRunner(() -> {
            AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
            context.setBeanNameGenerator(FullyQualifiedAnnotationBeanNameGenerator.INSTANCE);
            return context;
        });
    }

    public static WebApplicationContextRunner webRunner() {
        // withMockServletContext wraps the supplier so that each context also gets a mock servlet
        // context, which a servlet web context needs to refresh.
        return new WebApplicationContextRunner(WebApplicationContextRunner.withMockServletContext(() -> {
            AnnotationConfigServletWebApplicationContext context = new AnnotationConfigServletWebApplicationContext();
            context.setBeanNameGenerator(FullyQualifiedAnnotationBeanNameGenerator.INSTANCE);
            return context;
        }));
    }

    public static ReactiveWebApplicationContextRunner reactiveRunner() {
        return new ReactiveWebApplicationContextRunner(() -> {
            AnnotationConfigReactiveWebApplicationContext context = new AnnotationConfigReactiveWebApplicationContext();
            context.setBeanNameGenerator(FullyQualifiedAnnotationBeanNameGenerator.INSTANCE);
            return context;
        });
    }
}
