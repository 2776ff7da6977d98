/*
 * Registers a primary composite property-source locator built from the AppPropertySourceLocator
 * beans whenever the app config client is enabled. A nested configuration takes effect only when
 * spring.bootstrap.config.client.fail-fast is exactly true and the retry and AspectJ classes are
 * on the classpath. It turns on Spring Retry with class-based proxies and binds the retry settings
 * under spring.bootstrap.config.client.retry. It then builds a stateless retry interceptor from
 * those settings. The interceptor takes the settings bean as a parameter, so the settings are
 * bound before the interceptor is built.
 */
package org.zenritec.autoconfigure.bootstrap.config.client;

import java.util.List;

import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Primary;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.retry.annotation.Retryable;
import org.springframework.retry.interceptor.RetryInterceptorBuilder;
import org.springframework.retry.interceptor.RetryOperationsInterceptor;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppConfigClientEnabled;
import org.zenritec.core.bootstrap.config.AppPropertySourceLocator;
import org.zenritec.core.bootstrap.config.client.CompositeAppPropertySourceLocator;

@SpringBootConfiguration
@ConditionalOnAppConfigClientEnabled
public class AppConfigClientBootstrapAutoConfiguration {

    protected final static Logger logger = LoggerFactory.getLogger(AppConfigClientBootstrapAutoConfiguration.class);

    @Bean
    @Primary
    @ConditionalOnMissingBean
    protected CompositeAppPropertySourceLocator compositeAppPropertySourceLocator(ObjectProvider<List<AppPropertySourceLocator>> locatorsProvider) {
        // getIfAvailable returns null when no list of locators can be resolved, and the composite
        // receives that null unchanged.
        return new CompositeAppPropertySourceLocator(locatorsProvider.getIfAvailable());
    }

    @SpringBootConfiguration
    @ConditionalOnAppConfigClientEnabled
    @EnableRetry(proxyTargetClass = true)
    @Import(AopAutoConfiguration.class)
    @ConditionalOnProperty(value = "spring.bootstrap.config.client.fail-fast", havingValue = "true")
    @ConditionalOnClass({ Retryable.class, Aspect.class, AopAutoConfiguration.class })
    protected static class RetryConfiguration {

        // With ignoreInvalidFields set, a value that cannot be converted is skipped and the field
        // keeps its initial value instead of stopping startup.
        @Bean
        @ConditionalOnMissingBean
        @ConfigurationProperties(prefix = "spring.bootstrap.config.client.retry", ignoreInvalidFields = true)
        protected AppConfigClientRetryProperties configClientRetryProperties() {
            return new AppConfigClientRetryProperties();
        }

        // The name condition lets an application replace this interceptor by defining its own bean
        // called remoteServerRetryInterceptor.
        @Bean(name = "remoteServerRetryInterceptor")
        @ConditionalOnMissingBean(name = "remoteServerRetryInterceptor")
        protected RetryOperationsInterceptor remoteServerRetryInterceptor(AppConfigClientRetryProperties properties) {
            logger.info("{}: Changing backOffOptions to initial: {}, multiplier: {}, maxInterval: {} .And maxAttempts: {} .",
                    "configServerRetryInterceptor", properties.getInitialInterval(),
                    properties.getMultiplier(), properties.getMaxInterval(), properties.getMaxAttempts());
            // The backoff starts at the initial interval and is multiplied after each failed
            // attempt, capped at maxInterval. For example, initial 1000 ms, multiplier 1.5 and max
            // 2000 ms give waits of 1000, 1500 and then 2000 ms. Stateless means no retry state is
            // kept between separate calls.
            return RetryInterceptorBuilder.stateless().backOffOptions(properties.getInitialInterval(),
                    properties.getMultiplier(), properties.getMaxInterval())
                    .maxAttempts(properties.getMaxAttempts()).build();
        }
    }
}
