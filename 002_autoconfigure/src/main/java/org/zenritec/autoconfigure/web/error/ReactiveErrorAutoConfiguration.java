/*
 * In a reactive web application with FreeMarker's Template class present and
 * spring.http.context.error-handler.enabled set to "true", builds a ReactiveSmartErrorHandler on
 * top of the shared error configuration. The handler is constructed from the error attributes,
 * resource properties, application context, shared settings and CompositeErrorConfigurer. It is
 * then given the view resolvers and the codec writers and readers before being returned.
 */
package org.zenritec.autoconfigure.web.error;

import freemarker.template.Template;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.ResourceProperties;
import org.springframework.boot.web.reactive.error.ErrorAttributes;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.reactive.result.view.ViewResolver;
import org.zenritec.autoconfigure.web.HttpContextProperties;
import org.zenritec.core.web.error.CompositeErrorConfigurer;
import org.zenritec.core.web.reactive.ReactiveSmartErrorHandler;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass({ Template.class })
@ConditionalOnProperty(value = "spring.http.context.error-handler.enabled", havingValue = "true")
public class ReactiveErrorAutoConfiguration extends AbstractErrorAutoConfiguration {

    // this.applicationContext, used below, is inherited from PrefixHandlerMappingSupport and is
    // set through this super constructor chain.
    public ReactiveErrorAutoConfiguration(final ApplicationContext applicationContext, final HttpContextProperties httpContextProperties) {
        super(applicationContext, httpContextProperties);
    }

    /**
     * Server smart error handling
     *
     * @see ReactiveSmartErrorHandler
     */
    @Bean
    @Order(-2)
    @ConditionalOnMissingBean
    public ReactiveSmartErrorHandler reactiveSmartErrorHandler(final ErrorAttributes errorAttributes,
                                                               final ResourceProperties resourceProperties,
                                                               final ObjectProvider<ViewResolver> viewResolvers,
                                                               final ServerCodecConfigurer codecConfigurer,
                                                               final CompositeErrorConfigurer compositeErrorConfigurer) {

        // @Order(-2) places this handler ahead of Spring Boot's own error WebExceptionHandler,
        // which uses order -1, so errors reach this one first. @ConditionalOnMissingBean lets an
        // application handler of the same type replace it.
        final ReactiveSmartErrorHandler errorHandler = new ReactiveSmartErrorHandler(
                errorAttributes,
                resourceProperties,
                this.applicationContext,
                super.httpCommonErrorHandlerInfo,
                compositeErrorConfigurer
        );
        // The ordered ViewResolver stream keeps the resolver order.
        errorHandler.setViewResolvers(viewResolvers.orderedStream().collect(Collectors.toList()));
        // The constructor takes no codecs, so the writers and readers must be set here, before the
        // handler is returned. Both come from the application's ServerCodecConfigurer.
        errorHandler.setMessageWriters(codecConfigurer.getWriters());
        errorHandler.setMessageReaders(codecConfigurer.getReaders());

        // The handler is only returned once all three setters have run, so the bean is fully
        // configured when Spring receives it.
        return errorHandler;
    }

}
