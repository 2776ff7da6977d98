/*
 * Shared base for the servlet and reactive error auto-configurations. It reads the error-handler
 * settings from HttpContextProperties once in the constructor. It uses them to build the default
 * and composite error configurers and to route ErrorController under the root prefix. Subclasses
 * add the platform-specific error handler and receive the CompositeErrorConfigurer bean built
 * here.
 */
package org.zenritec.autoconfigure.web.error;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.web.HttpContextProperties;
import org.zenritec.commons.web.config.HttpCommonErrorHandlerInfo;
import org.zenritec.core.web.PrefixHandlerMappingSupport;
import org.zenritec.core.web.error.CompositeErrorConfigurer;
import org.zenritec.core.web.error.DefaultErrorConfigurer;
import org.zenritec.core.web.error.ErrorConfigurer;
import org.zenritec.core.web.error.ErrorController;

public abstract class AbstractErrorAutoConfiguration extends PrefixHandlerMappingSupport {

    /**
     * Only the error-handler section of HttpContextProperties is kept, and every bean in this
     * hierarchy uses it.
     */
    protected final HttpCommonErrorHandlerInfo httpCommonErrorHandlerInfo;

    protected AbstractErrorAutoConfiguration(final ApplicationContext applicationContext, final HttpContextProperties httpContextProperties) {
        super(applicationContext);
        this.httpCommonErrorHandlerInfo = httpContextProperties.getErrorHandler();
    }

    /**
     * Default error configurer
     *
     * @return DefaultErrorConfigurer
     */
    @Bean
    @ConditionalOnMissingBean
    protected DefaultErrorConfigurer defaultErrorConfigurer() {
        return new DefaultErrorConfigurer(this.httpCommonErrorHandlerInfo);
    }

    /**
     * Composite error configurer
     *
     * @return CompositeErrorConfigurer
     */
    @Bean
    @ConditionalOnMissingBean
    protected CompositeErrorConfigurer compositeErrorConfigurer(final List<ErrorConfigurer> configures) {
        // Spring injects all ErrorConfigurer beans in the context into this list, and the
        // composite receives them together with the shared error-handler settings.
        return new CompositeErrorConfigurer(this.httpCommonErrorHandlerInfo, configures);
    }

    @Bean
    protected Object errorHandlerPrefixHandlerMapping() {
        // Registers ErrorController by type under "/", so its routes need no extra path prefix.
        return super.newPrefixHandlerMapping("/", ErrorController.class);
    }

}
