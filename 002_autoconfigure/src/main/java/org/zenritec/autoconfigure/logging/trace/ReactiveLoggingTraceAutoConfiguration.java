/*
 * Registers two reactive trace filters, one for requests and one for responses, for reactive
 * applications when the trace-message condition holds. Both filters receive the application
 * context and the LoggingMessageProperties bean built by LoggingTraceAutoConfiguration. That class
 * has the same trace condition and accepts any web application type, so the bean exists whenever
 * this class loads. Neither method checks for an existing bean, so both filters are always
 * registered here.
 */
package org.zenritec.autoconfigure.logging.trace;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.zenritec.autoconfigure.logging.trace.condition.ConditionalOnLoggingTraceMessageEnabled;
import org.zenritec.commons.logging.trace.reactive.RequestLoggingReactiveFilter;
import org.zenritec.commons.logging.trace.reactive.ResponseLoggingReactiveFilter;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnLoggingTraceMessageEnabled
@Order(Ordered.HIGHEST_PRECEDENCE)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 10)
public class ReactiveLoggingTraceAutoConfiguration {

    @Bean
    protected RequestLoggingReactiveFilter requestLoggingReactiveFilter(ApplicationContext context,
                                                                        LoggingMessageProperties loggingMessageProperties) {
        return new RequestLoggingReactiveFilter(context, loggingMessageProperties);
    }

    @Bean
    protected ResponseLoggingReactiveFilter responseLoggingReactiveFilter(ApplicationContext context,
                                                                          LoggingMessageProperties loggingMessageProperties) {
        return new ResponseLoggingReactiveFilter(context, loggingMessageProperties);
    }

}
