/*
 * Registers request logging for reactive web applications: a trace web filter, a request log
 * aspect and two exception translators. The class loads only when logging.request.enabled is
 * "true", the application is reactive, and the log and WebFlux classes are on the classpath. The
 * constructor takes the request-log settings and the application context, and the factory methods
 * hand them to the beans they build. Each bean method backs off when the context already holds a
 * bean of its return type, so an application can swap in its own version of any one of them.
 * Listing SecurityHttpReactiveAutoConfiguration means this class is processed after it when both
 * load as auto-configurations.
 */
package org.zenritec.autoconfigure.log;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.web.reactive.DispatcherHandler;
import org.springframework.web.server.WebHandler;
import org.zenritec.autoconfigure.log.condition.ConditionalOnPatformLogRequestEnabled;
import org.zenritec.autoconfigure.security.http.reactive.SecurityHttpReactiveAutoConfiguration;
import org.zenritec.log.LogOperations;
import org.zenritec.log.aspect.ReactiveRequestLogAspect;
import org.zenritec.log.aspect.RequestLogAspect;
import org.zenritec.log.error.PlatformReactiveRestExceptionTranslator;
import org.zenritec.log.error.ReactiveRestExceptionTranslator;
import org.zenritec.log.filter.ReactiveLogTraceFilter;
import org.zenritec.log.publisher.ErrorLogApplicationPublisher;

@SpringBootConfiguration
@ConditionalOnPatformLogRequestEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@AutoConfigureAfter({ SecurityHttpReactiveAutoConfiguration.class })
@ConditionalOnClass(value = { LogOperations.class, WebHandler.class, DispatcherHandler.class })
public class PlatformLogToolReactiveAutoConfiguration {

 private final PlatformRequestLogProperties platformRequestLogProperties;
    private final ApplicationContext applicationContext;

    // Spring injects both arguments, so startup fails if no PlatformRequestLogProperties bean
    // exists.
    public PlatformLogToolReactiveAutoConfiguration(PlatformRequestLogProperties platformRequestLogProperties,
                                            ApplicationContext applicationContext) {
        this.platformRequestLogProperties = platformRequestLogProperties;
        this.applicationContext = applicationContext;
    }

    @Bean
    @ConditionalOnMissingBean
    @Order(Ordered.LOWEST_PRECEDENCE)
    protected ReactiveLogTraceFilter logTraceFilter() {
        return new ReactiveLogTraceFilter(applicationContext);
    }

    @Bean
    @ConditionalOnMissingBean
    protected RequestLogAspect requestLogAspect() {
        return new ReactiveRequestLogAspect(platformRequestLogProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    protected PlatformReactiveRestExceptionTranslator platformRestExceptionTranslator(
                            ErrorLogApplicationPublisher errorLogPublisher) {
        return new PlatformReactiveRestExceptionTranslator(errorLogPublisher);
    }

    @Bean
    @ConditionalOnMissingBean
    protected ReactiveRestExceptionTranslator reactiveRestExceptionTranslator() {
        return new ReactiveRestExceptionTranslator();
    }

}
