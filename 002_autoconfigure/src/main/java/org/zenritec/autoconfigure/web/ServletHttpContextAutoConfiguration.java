/*
 * Prefixes the request mappings of annotated controller classes with a configured base path in
 * servlet Spring MVC applications. Spring MVC calls configurePathMatch once while it builds its
 * handler mappings. The base path comes from the injected HttpContextProperties bean. The class
 * loads only when the servlet API and DispatcherServlet are on the classpath.
 */
package org.zenritec.autoconfigure.web;

import javax.servlet.Servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = Type.SERVLET)
@ConditionalOnClass({Servlet.class, DispatcherServlet.class})
public class ServletHttpContextAutoConfiguration implements WebMvcConfigurer {

    private final HttpContextProperties httpContextProperties;

    public ServletHttpContextAutoConfiguration(HttpContextProperties httpContextProperties) {
        this.httpContextProperties = httpContextProperties;
    }

    /* 为所有 Controller 添加 context path */
    @Override
    public void configurePathMatch(PathMatchConfigurer configurer) {

        // With base path /api, a mapping /users is served at /api/users. Class.isAnnotationPresent
        // does not follow meta-annotations, so the @Controller test alone would not match a class
        // that carries only @RestController.
        String basePath = this.httpContextProperties.getBasePath();

        /* 
            为 api 提供 context path
            使用 addPathPrefix，这样标注了 RestController 的类也可以使用 context path 
         */
        configurer.addPathPrefix(basePath, c -> c.isAnnotationPresent(Controller.class)
                                                || c.isAnnotationPresent(RestController.class));
    }
}
