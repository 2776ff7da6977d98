/*
 * Wires Resilience4j circuit breaking into Retrofit calls when Retrofit and Resilience4j are both
 * available and retrofit.degrade.provider equals resilience4j. The config registry collects
 * application CircuitBreakerConfigRegistrar beans. The degrader combines that registry with the
 * degrade properties, the environment and a circuit breaker registry, and the interceptor wraps
 * the degrader. The interceptor is exposed under the OkhttpDegraderInterceptor type, which is the
 * type RetrofitAutoConfiguration looks up for its degrader slot.
 */
package org.zenritec.autoconfigure.retrofit;

import io.github.resilience4j.circuitbreaker.CircuitBreakerRegistry;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.zenritec.autoconfigure.resilience4j.condition.ConditionalOnResilience4jAvailable;
import org.zenritec.autoconfigure.retrofit.condition.ConditionalOnRetrofitAvailable;
import org.zenritec.okhttp.degrade.OkhttpDegraderInterceptor;
import org.zenritec.retrofit.degrade.resilience4j.CircuitBreakerConfigRegistrar;
import org.zenritec.retrofit.degrade.resilience4j.CircuitBreakerConfigRegistry;
import org.zenritec.retrofit.degrade.resilience4j.RetrofitResilience4jDegrader;
import org.zenritec.retrofit.degrade.resilience4j.RetrofitResilience4jDegraderInterceptor;

@Configuration
@ConditionalOnRetrofitAvailable
@ConditionalOnResilience4jAvailable
@ConditionalOnProperty(name = "retrofit.degrade.provider", havingValue = "resilience4j")
public class RetrofitResilience4jAutoConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(RetrofitResilience4jAutoConfiguration.class);

    public RetrofitResilience4jAutoConfiguration() {
        LOGGER.info("Loading {} bean.", RetrofitResilience4jAutoConfiguration.class.getSimpleName());
    }

    /**
     * Every CircuitBreakerConfigRegistrar bean contributes; if there are none, the registry gets
     * an empty list.
     */
    @Bean
    @ConditionalOnMissingBean
    protected CircuitBreakerConfigRegistry retrofitCircuitBreakerConfigRegistry(ObjectProvider<CircuitBreakerConfigRegistrar> circuitBreakerConfigRegistrarProvider) {
        LOGGER.info("Loading {} bean.", CircuitBreakerConfigRegistry.class.getSimpleName());
        return new CircuitBreakerConfigRegistry(circuitBreakerConfigRegistrarProvider.stream().collect(Collectors.toList()));
    }

    /**
     * Degrade settings come from the degrade section of the shared RetrofitProperties bean.
     */
    @Bean
    @ConditionalOnMissingBean
    protected RetrofitResilience4jDegrader retrofitResilience4Degrader(RetrofitProperties retrofitProperties, Environment environment, CircuitBreakerConfigRegistry circuitBreakerConfigRegistry) {
        LOGGER.info("Loading {} bean.", RetrofitResilience4jDegrader.class.getSimpleName());
        // CircuitBreakerRegistry.ofDefaults creates a new registry with Resilience4j's default
        // circuit breaker settings, and it is not registered as a bean here.
        return new RetrofitResilience4jDegrader(retrofitProperties.getDegrade(),environment, CircuitBreakerRegistry.ofDefaults(),circuitBreakerConfigRegistry);
    }

    /**
     * The missing-bean check is against OkhttpDegraderInterceptor, so any degrader interceptor the
     * application already defines wins and this one is skipped.
     */
    @Bean
    @ConditionalOnMissingBean
    protected OkhttpDegraderInterceptor retrofitResilience4jDegraderInterceptor(RetrofitResilience4jDegrader retrofitResilience4Degrader) {
        LOGGER.info("Loading {} bean.", RetrofitResilience4jDegraderInterceptor.class.getSimpleName());
        return new RetrofitResilience4jDegraderInterceptor(retrofitResilience4Degrader);
    }

}
