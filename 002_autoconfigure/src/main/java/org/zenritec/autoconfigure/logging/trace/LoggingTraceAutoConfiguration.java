/*
 * Binds the logging.trace.message.* properties into a LoggingMessageProperties bean for any web
 * application, servlet or reactive, when the trace-message condition holds. The reactive and
 * servlet trace configurations both inject this bean. An auto-configure order of
 * HIGHEST_PRECEDENCE + 10 places this class ahead of auto-configurations with a larger order
 * value.
 */
package org.zenritec.autoconfigure.logging.trace;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.zenritec.autoconfigure.logging.trace.condition.ConditionalOnLoggingTraceMessageEnabled;

//@formatter:off
@SpringBootConfiguration
@ConditionalOnWebApplication
@ConditionalOnLoggingTraceMessageEnabled
@Order(Ordered.HIGHEST_PRECEDENCE)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 10)
public class LoggingTraceAutoConfiguration {
    @Bean
    @ConfigurationProperties(prefix = "logging.trace.message", ignoreInvalidFields = true)
    public LoggingMessageProperties loggingMessageProperties(){
        return new LoggingMessageProperties();
    }
}
//@formatter:on
