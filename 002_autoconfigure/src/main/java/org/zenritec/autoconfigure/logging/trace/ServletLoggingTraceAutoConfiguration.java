/*
 * Registers the trace-message servlet filter for servlet applications when the trace-message
 * condition holds. One method creates the filter as a bean from the application context and the
 * shared LoggingMessageProperties. The other wraps that same instance in a FilterRegistrationBean
 * whose order comes from the properties. Because a registration bean exists for the filter, Spring
 * Boot does not register the filter bean a second time on its own, so the configured order
 * applies.
 */
package org.zenritec.autoconfigure.logging.trace;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.zenritec.autoconfigure.logging.trace.condition.ConditionalOnLoggingTraceMessageEnabled;
import org.zenritec.commons.logging.trace.servlet.LoggingMessageServletFilter;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnLoggingTraceMessageEnabled
@Order(Ordered.HIGHEST_PRECEDENCE)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 10)
public class ServletLoggingTraceAutoConfiguration {

    @Bean
    protected LoggingMessageServletFilter loggingMessageServletFilter(ApplicationContext context,
                                                                      LoggingMessageProperties loggingMessageProperties) {
        return new LoggingMessageServletFilter(context, loggingMessageProperties);
    }

    @Bean
    protected FilterRegistrationBean<LoggingMessageServletFilter> loggingMessageRegistrationBean(LoggingMessageProperties loggingConfig,
                                                                                                 LoggingMessageServletFilter filter) {
        FilterRegistrationBean<LoggingMessageServletFilter> filterBean = new FilterRegistrationBean<>();
        filterBean.setFilter(filter);
        // The filter's place in the chain is driven by configuration, through getFilterOrder on
        // the bound settings, rather than fixed here.
        filterBean.setOrder(loggingConfig.getFilterOrder());
        return filterBean;
    }
}
