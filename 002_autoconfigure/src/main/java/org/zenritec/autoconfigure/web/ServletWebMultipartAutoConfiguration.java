/*
 * Builds the platform's servlet multipart settings from Spring Boot's MultipartProperties. This
 * happens only when servlet multipart support is enabled and the standard multipart classes are
 * present. The result is one ServletMultipartConfigProperties filled through its chaining setters.
 */
package org.zenritec.autoconfigure.web;

import javax.servlet.MultipartConfigElement;
import javax.servlet.Servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.boot.autoconfigure.web.servlet.MultipartProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.DispatcherServlet;
import org.zenritec.autoconfigure.web.condition.ConditionalOnServletMultipartEnabled;
import org.zenritec.core.web.config.MultipartConfigInfo;

@SpringBootConfiguration
@ConditionalOnServletMultipartEnabled
@ConditionalOnWebApplication(type = Type.SERVLET)
@ConditionalOnClass({StandardServletMultipartResolver.class, MultipartConfigElement.class, Servlet.class, DispatcherServlet.class})
public class ServletWebMultipartAutoConfiguration {

    // The missing-bean check targets MultipartConfigInfo rather than the returned type, so any
    // existing bean of that type, not only this class, stops this one from being created.
    @Bean
    @ConditionalOnServletMultipartEnabled
    @ConditionalOnMissingBean(MultipartConfigInfo.class)
    protected ServletMultipartConfigProperties multipartConfigProperties(MultipartProperties multipartProperties) {
        // Only the six settings that MultipartProperties also has are copied. For example,
        // spring.servlet.multipart.max-file-size=10MB arrives as a DataSize of 10 megabytes and is
        // passed through unchanged. Every setter returns the same instance, so the chain yields a
        // single object.
        return new ServletMultipartConfigProperties().setEnabled(multipartProperties.getEnabled())
                                                     .setFileSizeThreshold(multipartProperties.getFileSizeThreshold())
                                                     .setLocation(multipartProperties.getLocation())
                                                     .setMaxFileSize(multipartProperties.getMaxFileSize())
                                                     .setMaxRequestSize(multipartProperties.getMaxRequestSize())
                                                     .setResolveLazily(multipartProperties.isResolveLazily());
    }

}
