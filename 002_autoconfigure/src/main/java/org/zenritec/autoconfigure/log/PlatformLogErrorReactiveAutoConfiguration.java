/*
 * Replaces Spring Boot's reactive error handling with platform versions when platform request
 * logging is enabled in a reactive web application with WebFlux on the classpath. It is ordered
 * before ErrorWebFluxAutoConfiguration, so its beans are registered ahead of that configuration's.
 * The error attributes are built around the injected ErrorLogPublisher. The exception handler is
 * built from the active ErrorAttributes together with the resource settings, the server error
 * settings and the application context, and is then given view resolvers and codecs.
 */
package org.zenritec.autoconfigure.log;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.web.ResourceProperties;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.autoconfigure.web.reactive.error.DefaultErrorWebExceptionHandler;
import org.springframework.boot.autoconfigure.web.reactive.error.ErrorWebFluxAutoConfiguration;
import org.springframework.boot.web.reactive.error.DefaultErrorAttributes;
import org.springframework.boot.web.reactive.error.ErrorAttributes;
import org.springframework.boot.web.reactive.error.ErrorWebExceptionHandler;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.reactive.DispatcherHandler;
import org.springframework.web.reactive.result.view.ViewResolver;
import org.springframework.web.server.WebHandler;
import org.zenritec.autoconfigure.log.condition.ConditionalOnPatformLogRequestEnabled;
import org.zenritec.autoconfigure.log.error.ReactiveErrorHandler;
import org.zenritec.log.LogOperations;
import org.zenritec.log.error.ReactiveErrorAttributes;
import org.zenritec.log.publisher.ErrorLogPublisher;

@ConditionalOnPatformLogRequestEnabled
@ConditionalOnWebApplication(type = Type.REACTIVE)
@SpringBootConfiguration
@AutoConfigureBefore(value = {ErrorWebFluxAutoConfiguration.class})
@ConditionalOnClass(value = {LogOperations.class, WebHandler.class, DispatcherHandler.class})
public class PlatformLogErrorReactiveAutoConfiguration {

    // Only the error section of these server settings is read, when the exception handler is
    // built.
    private final ServerProperties serverProperties;

    // The context and the resource settings below are passed unchanged to the error handler
    // constructor.
    private final ApplicationContext applicationContext;

    private final ResourceProperties resourceProperties;

    // A required constructor dependency: unlike the servlet configuration, there is no
    // ObjectProvider here, so the context fails to start if no ErrorLogPublisher bean exists.
    private final ErrorLogPublisher errorLogPublisher;

    public PlatformLogErrorReactiveAutoConfiguration(ServerProperties serverProperties,
                                                     ApplicationContext applicationContext,
                                                     ResourceProperties resourceProperties,
                                                     ErrorLogPublisher errorLogPublisher) {
        this.serverProperties = serverProperties;
        this.applicationContext = applicationContext;
        this.resourceProperties = resourceProperties;
        this.errorLogPublisher = errorLogPublisher;
    }

    // Registered only if the current context, not a parent, has no ErrorAttributes bean. The
    // returned ReactiveErrorAttributes is a DefaultErrorAttributes that receives the error log
    // publisher.
    @Bean
    @ConditionalOnMissingBean(value = ErrorAttributes.class, search = SearchStrategy.CURRENT)
    protected DefaultErrorAttributes errorAttributes() {
        return new ReactiveErrorAttributes(errorLogPublisher);
    }

    // The ErrorAttributes parameter resolves to whichever ErrorAttributes bean is active, which is
    // not necessarily the one defined above. View resolvers, message writers and readers are set
    // after construction because the handler needs them to render error views and bodies.
    // Ordered as Spring Boot's own error handler, ahead of WebFlux's status handler (0).
    @Bean
    @Order(-1)
    @ConditionalOnMissingBean(value = ErrorWebExceptionHandler.class, search = SearchStrategy.CURRENT)
    protected DefaultErrorWebExceptionHandler defaultErrorWebExceptionHandler(ErrorAttributes errorAttributes,
                                                                              ObjectProvider<ViewResolver> viewResolvers,
                                                                              ServerCodecConfigurer serverCodecConfigurer) {
        // The error settings come from ServerProperties.getError(), so the handler sees the
        // server.error configuration.
        ReactiveErrorHandler errorHandler = new ReactiveErrorHandler(errorAttributes,
                                                    resourceProperties,
                                                    serverProperties.getError(),
                                                    applicationContext);
        // orderedStream yields the ViewResolver beans sorted by their order; when there are none,
        // the result is an empty list rather than an error.
        errorHandler.setViewResolvers(viewResolvers.orderedStream().collect(Collectors.toList()));
        // Writers and readers come from the shared codec configurer, so error bodies are written
        // with the same codecs the application registers.
        errorHandler.setMessageWriters(serverCodecConfigurer.getWriters());
        errorHandler.setMessageReaders(serverCodecConfigurer.getReaders());
        return errorHandler;
    }
}
