/*
 * Installs platform servlet error handling when platform request logging is enabled in a servlet
 * web application with Spring MVC on the classpath. Ordered before ErrorMvcAutoConfiguration, it
 * registers an ErrorAttributes bean that wraps the error log publisher. It also registers an error
 * controller that uses the active ErrorAttributes and the server error settings.
 */
package org.zenritec.autoconfigure.log;

import javax.servlet.Servlet;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.autoconfigure.web.servlet.error.BasicErrorController;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.DispatcherServlet;
import org.zenritec.autoconfigure.log.condition.ConditionalOnPatformLogRequestEnabled;
import org.zenritec.autoconfigure.log.error.ServletErrorController;
import org.zenritec.log.LogOperations;
import org.zenritec.log.error.ServletErrorAttributes;
import org.zenritec.log.publisher.ErrorLogPublisher;

@SpringBootConfiguration
@ConditionalOnPatformLogRequestEnabled
@ConditionalOnWebApplication(type = Type.SERVLET)
@AutoConfigureBefore(value = {ErrorMvcAutoConfiguration.class})
@ConditionalOnClass(value = {LogOperations.class, Servlet.class, DispatcherServlet.class})
public class PlatformLogErrorServletAutoConfiguration {

    private final ServerProperties serverProperties;

    private final ErrorLogPublisher errorLogPublisher;

    // The publisher is looked up through getIfAvailable, so construction succeeds without an
    // ErrorLogPublisher bean and the field is then null. It is read once here and never refreshed.
    public PlatformLogErrorServletAutoConfiguration(ServerProperties serverProperties,
                                                    ObjectProvider<ErrorLogPublisher> errorLogPublisherProvider) {
        this.serverProperties = serverProperties;
        this.errorLogPublisher = errorLogPublisherProvider.getIfAvailable();
    }

    // Skipped when the current context already has an ErrorAttributes bean; parent contexts are
    // not searched. The publisher, possibly null, is passed as is.
    @Bean
    @ConditionalOnMissingBean(value = {ErrorAttributes.class}, search = SearchStrategy.CURRENT)
    protected DefaultErrorAttributes errorAttributes() {
        return new ServletErrorAttributes(errorLogPublisher);
    }

    // The same current-context rule applies to ErrorController. The injected ErrorAttributes is
    // whichever bean is active, user-defined or the one above, and the server.error settings come
    // from ServerProperties.
    @Bean
    @ConditionalOnMissingBean(value = {ErrorController.class}, search = SearchStrategy.CURRENT)
    protected BasicErrorController basicErrorController(ErrorAttributes errorAttributes) {
        return new ServletErrorController(errorAttributes, serverProperties.getError());
    }
}
