/*
 * Servlet counterpart of the reactive log setup. It loads under the same logging.request.enabled
 * switch, for servlet applications with the Servlet API and DispatcherServlet on the classpath. It
 * registers a trace filter, a request log aspect and two exception translators, built from the
 * injected request-log settings and application context. The aspect and the translators back off
 * when a bean of their type already exists. The filter registration has no such check and is
 * always added when this configuration loads.
 */
package org.zenritec.autoconfigure.log;

import javax.servlet.DispatcherType;
import javax.servlet.Servlet;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.DispatcherServlet;
import org.zenritec.autoconfigure.log.condition.ConditionalOnPatformLogRequestEnabled;
import org.zenritec.log.LogOperations;
import org.zenritec.log.aspect.RequestLogAspect;
import org.zenritec.log.aspect.ServletRequestLogAspect;
import org.zenritec.log.error.PlatformServletRestExceptionTranslator;
import org.zenritec.log.error.ServletRestExceptionTranslator;
import org.zenritec.log.filter.ServletLogTraceFilter;
import org.zenritec.log.publisher.ErrorLogApplicationPublisher;

@SpringBootConfiguration
@ConditionalOnPatformLogRequestEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass(value = { LogOperations.class, Servlet.class, DispatcherServlet.class })
public class PlatformLogToolServletAutoConfiguration {
    private final PlatformRequestLogProperties platformRequestLogProperties;
    private final ApplicationContext applicationContext;

    public PlatformLogToolServletAutoConfiguration(PlatformRequestLogProperties platformRequestLogProperties,
                                            ApplicationContext applicationContext) {
        this.platformRequestLogProperties = platformRequestLogProperties;
        this.applicationContext = applicationContext;
    }

    @Bean
    protected FilterRegistrationBean<ServletLogTraceFilter> logTraceFilterRegistration() {
        FilterRegistrationBean<ServletLogTraceFilter> registration = new FilterRegistrationBean<>();
        // Only REQUEST dispatches pass through the filter, so forwarded, included and error
        // dispatches are not traced by it.
        registration.setDispatcherTypes(DispatcherType.REQUEST);
        registration.setFilter(new ServletLogTraceFilter(applicationContext));
        registration.addUrlPatterns("/*");
        registration.setName("ServletLogTraceFilter");
        // Lowest precedence places this filter after every other filter that has an explicit
        // order.
        registration.setOrder(Ordered.LOWEST_PRECEDENCE);
        return registration;
    }

    @Bean
    @ConditionalOnMissingBean
    protected RequestLogAspect requestLogAspect() {
        return new ServletRequestLogAspect(platformRequestLogProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    protected PlatformServletRestExceptionTranslator platformRestExceptionTranslator(ObjectProvider<ErrorLogApplicationPublisher> errorLogPublisherProvider) {
        // getIfAvailable yields null when no publisher bean exists, so this bean is still created,
        // with a null publisher, rather than stopping startup.
        return new PlatformServletRestExceptionTranslator(errorLogPublisherProvider.getIfAvailable());
    }

    @Bean
    @ConditionalOnMissingBean
    protected ServletRestExceptionTranslator servletRestExceptionTranslator() {
        return new ServletRestExceptionTranslator();
    }

}
