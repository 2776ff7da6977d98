/*
 * In a servlet web application with FreeMarker's Template class present and
 * spring.http.context.error-handler.enabled set to "true", registers a ServletSmartErrorHandler
 * unless one already exists. It relies on the base class for the shared error-handler settings and
 * for the CompositeErrorConfigurer bean. It combines them with Spring Boot's servlet
 * ErrorAttributes.
 */
package org.zenritec.autoconfigure.web.error;

import freemarker.template.Template;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.web.HttpContextProperties;
import org.zenritec.core.web.error.CompositeErrorConfigurer;
import org.zenritec.core.web.servlet.ServletSmartErrorHandler;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({ Template.class })
@ConditionalOnProperty(value = "spring.http.context.error-handler.enabled", havingValue = "true")
public class ServletErrorAutoConfiguration extends AbstractErrorAutoConfiguration {

    // Both arguments go to the base class, which keeps only the error-handler section of
    // HttpContextProperties and the application context.
    public ServletErrorAutoConfiguration(final ApplicationContext applicationContext,
                                         final HttpContextProperties httpContextProperties) {
        super(applicationContext, httpContextProperties);
    }

    /**
     * Servlet smart error handling
     *
     * @see ServletSmartErrorHandler
     */
    @Bean
    @ConditionalOnMissingBean
    public ServletSmartErrorHandler servletSmartErrorHandler(final ErrorAttributes errorAttrs,
                                                             final CompositeErrorConfigurer compositeErrorConfigurer) {
        // Unlike the reactive variant, no view resolvers, codecs or order are set. The handler is
        // built from these three arguments alone.
        return new ServletSmartErrorHandler(
                errorAttrs,
                super.httpCommonErrorHandlerInfo,
                compositeErrorConfigurer
        );
    }

}
