/*
 * Declares web beans with no condition on the web application type. Two property holders are bound
 * from spring.http.context and spring.http.remote. A date conversion filter is built whose
 * implementation depends on which classes can be loaded. Every bean backs off when the application
 * already defines one of the same type.
 */
package org.zenritec.autoconfigure.web;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.web.remote.WebRemoteProperties;
import org.zenritec.core.proxy.HumanDateConversionFilter;
import org.zenritec.sdk.toolkit.exception.ClassInstantiationException;
import org.zenritec.sdk.toolkit.util.ClassLoaderUtil;
import org.zenritec.sdk.toolkit.util.ClassUtil;

@SpringBootConfiguration
public class WebAutoConfiguration {

    /**
     * Created only when the named class can be loaded. ignoreInvalidFields keeps values that
     * cannot be converted from failing startup.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnClass(name = "org.zenritec.core.web.config.HttpContextInfo")
    @ConfigurationProperties(prefix = "spring.http.context",
                             ignoreInvalidFields = true)
    protected HttpContextProperties httpContextProperties() {
        return new HttpContextProperties();
    }

    /**
     * matchIfMissing turns the filter on by default; only a value other than true, such as false,
     * turns it off.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "spring.http.context.human-date-converter-enabled",
                           havingValue = "true",
                           matchIfMissing = true)
    protected HumanDateConversionFilter humanDateConversionProcessor() throws ClassNotFoundException,
                                                                                  ClassInstantiationException {
        // If the first named class is present, the filter from the support package is instantiated
        // reflectively; otherwise the plain HumanDateConversionFilter is built the same way.
        // Either exception propagates and fails creation of this bean.
        boolean present = ClassUtil.isPresent2("org.zenritec.mybatisplus.base.BaseEntity");
        return present ? ClassLoaderUtil.newInstance("org.zenritec.mybatisplus.support.BaseEntityHumanDateConversionFilter") :
               ClassLoaderUtil.newInstance("org.zenritec.core.proxy.HumanDateConversionFilter");
    }

    /**
     * Bound from spring.http.remote with the default binding rules, so unlike the HTTP context
     * properties, a value that cannot be converted fails binding.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties("spring.http.remote")
    protected WebRemoteProperties webRemoteProperties() {
        return new WebRemoteProperties();
    }
}
