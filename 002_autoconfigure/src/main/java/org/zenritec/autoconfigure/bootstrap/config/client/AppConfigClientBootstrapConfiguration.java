/*
 * Registers a primary composite property source locator over the AppPropertySourceLocator beans
 * the context provides. Retry support is added only when fail-fast is set to true and the retry
 * and AspectJ classes are on the classpath. In that case a retry properties bean is bound under
 * the retry prefix, and a stateless retry interceptor named remoteServerRetryInterceptor is built
 * from those values.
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
public class AppConfigClientBootstrapConfiguration {

    /**
     * Static so the nested retry configuration can log through the same logger.
     */
    protected final static Logger logger = LoggerFactory.getLogger(AppConfigClientBootstrapConfiguration.class);

    @Bean
    @Primary
    @ConditionalOnMissingBean
    protected CompositeAppPropertySourceLocator compositeAppPropertySourceLocator(
            final ObjectProvider<List<AppPropertySourceLocator>> locatorsProvider) {

        // The provider resolves the locator list lazily, at the moment this bean is created.
        return new CompositeAppPropertySourceLocator(locatorsProvider.getIfAvailable());
    }

    /**
     * Active only for the exact value "true"; a missing fail-fast property leaves retry disabled.
     */
    @SpringBootConfiguration
    @ConditionalOnAppConfigClientEnabled
    @EnableRetry(proxyTargetClass = true)
    @Import(AopAutoConfiguration.class)
    @ConditionalOnProperty(value = "spring.bootstrap.config.client.fail-fast", havingValue = "true")
    @ConditionalOnClass({Retryable.class, Aspect.class, AopAutoConfiguration.class})
    protected static class RetryConfiguration {
        @Bean
        @ConditionalOnMissingBean
        @ConfigurationProperties(prefix = "spring.bootstrap.config.client.retry", ignoreInvalidFields = true)
        protected AppConfigClientRetryProperties configClientRetryProperties() {
            return new AppConfigClientRetryProperties();
        }

        // The missing-bean check is by name, so any application bean called
        // remoteServerRetryInterceptor replaces this one whatever its type.
        @Bean(name = "remoteServerRetryInterceptor")
        @ConditionalOnMissingBean(name = "remoteServerRetryInterceptor")
        protected RetryOperationsInterceptor remoteServerRetryInterceptor(AppConfigClientRetryProperties properties) {
            logger.info(
                    "{}: Changing backOffOptions to initial: {}, multiplier: {}, maxInterval: {} .And maxAttempts: {} .",
                    "configServerRetryInterceptor",
                    properties.getInitialInterval(),
                    properties.getMultiplier(),
                    properties.getMaxInterval(),
                    properties.getMaxAttempts());
            // Stateless retries happen within one call and keep nothing between calls. The wait
            // starts at the initial interval, grows by the multiplier and is capped at the max
            // interval. For example, 1000, 1.1 and 2000 give waits of 1000, 1100, 1210 ms and so
            // on up to 2000, and maxAttempts counts the first call.
            return RetryInterceptorBuilder.stateless()
                    .backOffOptions(properties.getInitialInterval(),
                            properties.getMultiplier(),
                            properties.getMaxInterval())
                    .maxAttempts(properties.getMaxAttempts())
                    .build();
        }

    }
}
