/*
 * Hooks Sentinel into a Spring MVC servlet application once the Sentinel config condition matches,
 * bootstrap is disabled and the Sentinel web interceptor classes are present. A
 * ServletSentinelConfigurer is built from the project name, the Sentinel config properties and any
 * optional URL cleaner, block handler or origin parser beans. It produces the
 * SentinelWebMvcConfig, which together with the configurer yields the SentinelWebInterceptor. Both
 * of those exist only while sentinel.http.filter.enabled is true or unset.
 */
package org.zenritec.autoconfigure.sentinel.web;

import com.alibaba.csp.sentinel.Env;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.SentinelWebInterceptor;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.BlockExceptionHandler;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.RequestOriginParser;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.UrlCleaner;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.config.SentinelWebMvcConfig;
import com.alibaba.csp.sentinel.annotation.aspectj.AbstractSentinelAspectSupport;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.sentinel.SentinelConfigProperties;
import org.zenritec.autoconfigure.sentinel.condition.ConditionalOnSentinelConfigEnabled;
import org.zenritec.sentinel.base.config.web.ServletSentinelConfigurer;
import org.zenritec.sentinel.base.model.SentinelRule;

/**
 * Registers SentinelConfigProperties as a bean so the constructor below can receive it.
 */
@SpringBootConfiguration
@ConditionalOnSentinelConfigEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@EnableConfigurationProperties(SentinelConfigProperties.class)
@ConditionalOnClass(value = {
    Env.class,
    AbstractSentinelAspectSupport.class,
    SentinelWebInterceptor.class,
    SentinelRule.class
})
public class SentinelServletAutoConfiguration {

    // Both fields are set once by the constructor and are only read by servletSentinelConfigurer.
    private String projectName;
    private SentinelConfigProperties sentinelConfigProperties;

    // The project name comes from project.name, else from spring.application.name, else is an
    // empty string when neither is set.
    public SentinelServletAutoConfiguration(@Value("${project.name:${spring.application.name:}}") String projectName,
                                            SentinelConfigProperties sentinelConfigProperties) {
        this.projectName = projectName;
        this.sentinelConfigProperties = sentinelConfigProperties;
    }

    // The SentinelWebInterceptor is the bean that sentinelWebInterceptor below produces from this
    // configurer, so the configurer takes it through a provider, asked only when Spring MVC takes
    // its interceptors; it is absent when the filter is disabled.
    @Bean
    @ConditionalOnMissingBean
    protected ServletSentinelConfigurer servletSentinelConfigurer(Optional<UrlCleaner> urlCleanerOptional,
                                                                  Optional<BlockExceptionHandler> blockExceptionHandlerOptional,
                                                                  Optional<RequestOriginParser> requestOriginParserOptional,
                                                                  ObjectProvider<SentinelWebInterceptor> sentinelWebInterceptorProvider) {
        // Each Optional is empty when the application defines no bean of that type, and the
        // configurer receives the Optionals as they are.
        return new ServletSentinelConfigurer(projectName, sentinelConfigProperties, urlCleanerOptional, blockExceptionHandlerOptional, requestOriginParserOptional, sentinelWebInterceptorProvider);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "sentinel.http.filter.enabled", havingValue = "true", matchIfMissing = true)
    protected SentinelWebMvcConfig sentinelWebMvcConfig(ServletSentinelConfigurer servletSentinelConfigurer) {
        // Derived from the configurer, which holds the project name, properties and optional
        // callbacks. An application-defined SentinelWebMvcConfig replaces this one, and that bean
        // is then the one passed to the interceptor.
        return servletSentinelConfigurer.sentinelWebMvcConfig();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "sentinel.http.filter.enabled", havingValue = "true", matchIfMissing = true)
    protected SentinelWebInterceptor sentinelWebInterceptor(ServletSentinelConfigurer servletSentinelConfigurer,
                                                            SentinelWebMvcConfig sentinelWebMvcConfig) {
        // Takes whichever SentinelWebMvcConfig bean exists, the one above or the application's. An
        // application-defined SentinelWebInterceptor makes this method back off.
        return servletSentinelConfigurer.sentinelWebInterceptor(sentinelWebMvcConfig);
    }

}
