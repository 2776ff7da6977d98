/*
 * Registers a RemoteApiFilterInterceptor bean for servlet applications and hands it the
 * application context this configuration was created in.
 */
package org.zenritec.autoconfigure.web;

import javax.servlet.Servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.zenritec.core.web.config.HttpContextInfo;
import org.zenritec.core.web.remote.servlet.RemoteApiFilterInterceptor;

/**
 * Servlet容器的Bean
 */
@SpringBootConfiguration
@ConditionalOnWebApplication(type = Type.SERVLET)
@ConditionalOnClass({HttpContextInfo.class, Servlet.class})
public class ServletWebFilterAutoConfiguration {

    // Injected through the constructor and passed unchanged to the interceptor.
    private final ApplicationContext applicationContext;

    public ServletWebFilterAutoConfiguration(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    // Skipped when any RemoteApiFilterInterceptor bean already exists, so an application can
    // supply its own instance or subclass.
    @Bean
    @ConditionalOnMissingBean
    protected RemoteApiFilterInterceptor remoteApiFilterInterceptor() {
        return new RemoteApiFilterInterceptor(this.applicationContext);
    }

}
