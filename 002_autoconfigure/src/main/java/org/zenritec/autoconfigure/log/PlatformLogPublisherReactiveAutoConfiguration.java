/*
 * Supplies reactive implementations of the three log publisher types (API, error and usual) when
 * platform request logging is enabled in a reactive web application with WebFlux on the classpath.
 * Each bean is created only if no bean of its interface type exists, so an application can replace
 * any one of them on its own. The class is ordered before PlatformLogToolAutoConfiguration.
 */
package org.zenritec.autoconfigure.log;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.DispatcherHandler;
import org.springframework.web.server.WebHandler;
import org.zenritec.autoconfigure.log.condition.ConditionalOnPatformLogRequestEnabled;
import org.zenritec.log.LogOperations;
import org.zenritec.log.publisher.ApiLogPublisher;
import org.zenritec.log.publisher.ErrorLogPublisher;
import org.zenritec.log.publisher.ReactiveApiLogApplicationPublisher;
import org.zenritec.log.publisher.ReactiveErrorLogApplicationPublisher;
import org.zenritec.log.publisher.ReactiveUsualLogApplicationPublisher;
import org.zenritec.log.publisher.UsualLogPublisher;

@SpringBootConfiguration
@ConditionalOnPatformLogRequestEnabled
@ConditionalOnWebApplication(type = Type.REACTIVE)
@AutoConfigureBefore(value = {PlatformLogToolAutoConfiguration.class})
@ConditionalOnClass(value = {LogOperations.class, WebHandler.class, DispatcherHandler.class})
public class PlatformLogPublisherReactiveAutoConfiguration {

    // Declared as ApiLogPublisher while the instance is a ReactiveApiLogApplicationPublisher; the
    // missing-bean check tests the interface named in the condition.
    @Bean
    @ConditionalOnMissingBean(value = {ApiLogPublisher.class})
    protected ApiLogPublisher apiLogPublisher() {
        return new ReactiveApiLogApplicationPublisher();
    }

    // Unless the application defines its own, this is the ErrorLogPublisher the reactive error
    // configuration takes in its constructor.
    @Bean
    @ConditionalOnMissingBean(value = {ErrorLogPublisher.class})
    protected ErrorLogPublisher errorLogPublisher() {
        return new ReactiveErrorLogApplicationPublisher();
    }

    @Bean
    @ConditionalOnMissingBean(value = {UsualLogPublisher.class})
    protected UsualLogPublisher usualLogPublisher() {
        return new ReactiveUsualLogApplicationPublisher();
    }
}
