/*
 * Servlet counterpart of the reactive publisher setup: when platform request logging is enabled in
 * a servlet web application with Spring MVC present, it registers servlet implementations of the
 * API, error and usual log publishers. Each is created only if no bean of its interface type
 * exists. The class is ordered after SecurityHttpServletAutoConfiguration.
 */
package org.zenritec.autoconfigure.log;

import javax.servlet.Servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.DispatcherServlet;
import org.zenritec.autoconfigure.log.condition.ConditionalOnPatformLogRequestEnabled;
import org.zenritec.autoconfigure.security.http.servlet.SecurityHttpServletAutoConfiguration;
import org.zenritec.log.LogOperations;
import org.zenritec.log.publisher.ApiLogPublisher;
import org.zenritec.log.publisher.ErrorLogPublisher;
import org.zenritec.log.publisher.ServletApiLogApplicationPublisher;
import org.zenritec.log.publisher.ServletErrorLogApplicationPublisher;
import org.zenritec.log.publisher.ServletUsualLogApplicationPublisher;
import org.zenritec.log.publisher.UsualLogPublisher;

@SpringBootConfiguration
@ConditionalOnPatformLogRequestEnabled
@ConditionalOnWebApplication(type = Type.SERVLET)
@AutoConfigureAfter(value = {SecurityHttpServletAutoConfiguration.class})
@ConditionalOnClass(value = {LogOperations.class, Servlet.class, DispatcherServlet.class})
public class PlatformLogPublisherServletAutoConfiguration {

    // The condition checks the ApiLogPublisher interface, so any user bean implementing it,
    // whatever its name, suppresses this one.
    @Bean
    @ConditionalOnMissingBean(value = {ApiLogPublisher.class})
    protected ApiLogPublisher apiLogPublisher() {
        return new ServletApiLogApplicationPublisher();
    }

    // Unless the application defines its own, this becomes the publisher the servlet error
    // configuration fetches through its ObjectProvider.
    @Bean
    @ConditionalOnMissingBean(value = {ErrorLogPublisher.class})
    protected ErrorLogPublisher errorLogPublisher() {
        return new ServletErrorLogApplicationPublisher();
    }

    // The same per-type rule holds for UsualLogPublisher: any existing bean of that type
    // suppresses this one.
    @Bean
    @ConditionalOnMissingBean(value = {UsualLogPublisher.class})
    protected UsualLogPublisher usualLogPublisher() {
        return new ServletUsualLogApplicationPublisher();
    }
}
