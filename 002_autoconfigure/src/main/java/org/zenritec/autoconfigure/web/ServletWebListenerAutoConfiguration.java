/*
 * Installs a request listener in servlet applications. servletHttpHeadersGetter provides a default
 * header reader. registerCustomListener passes that reader and HttpContextProperties to a
 * PlatformContextServletRequestListener. It wraps the listener in a
 * ServletListenerRegistrationBean so the embedded container registers it.
 */
package org.zenritec.autoconfigure.web;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.zenritec.core.web.config.HttpContextInfo;
import org.zenritec.core.web.servlet.PlatformContextServletRequestListener;
import org.zenritec.core.web.servlet.ServletHttpHeadersGetter;

/**
 * Servlet容器的Bean
 */
@SpringBootConfiguration
@ConditionalOnWebApplication(type = Type.SERVLET)
@ConditionalOnClass({HttpContextInfo.class})
public class ServletWebListenerAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    protected ServletHttpHeadersGetter servletHttpHeadersGetter() {
        return new ServletHttpHeadersGetter();
    }

    // This method has no missing-bean condition, so the listener is registered whenever this
    // configuration applies. The getter parameter receives either the default above or a
    // ServletHttpHeadersGetter that the application defines.
    @Bean
    protected ServletListenerRegistrationBean<?> registerCustomListener(HttpContextProperties httpContextProperties,
                                                                        ServletHttpHeadersGetter httpHeadersGetter) {
        return new ServletListenerRegistrationBean<>(new PlatformContextServletRequestListener(httpContextProperties, httpHeadersGetter));
    }

}
