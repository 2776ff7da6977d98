/*
 * The circuit breaker of each resource: with its registered settings, else the degrade settings
 * (the failure rate threshold over the last calls, at least the minimum of them, and the wait).
 * The environment is not read: the settings are bound.
 */
package org.zenritec.retrofit.degrade.resilience4j;

import java.time.Duration;

import io.github.resilience4j.circuitbreaker.CircuitBreaker;
import io.github.resilience4j.circuitbreaker.CircuitBreakerConfig;
import io.github.resilience4j.circuitbreaker.CircuitBreakerRegistry;

import org.springframework.core.env.Environment;
import org.zenritec.retrofit.config.RetrofitConfigInfo;

public class RetrofitResilience4jDegrader {

    private final CircuitBreakerRegistry circuitBreakerRegistry;

    private final CircuitBreakerConfigRegistry configRegistry;

    private final CircuitBreakerConfig defaultConfig;

    public RetrofitResilience4jDegrader(RetrofitConfigInfo.DegradeInfo degrade, Environment environment,
                                        CircuitBreakerRegistry circuitBreakerRegistry, CircuitBreakerConfigRegistry configRegistry) {
        this.circuitBreakerRegistry = circuitBreakerRegistry;
        this.configRegistry = configRegistry;
        this.defaultConfig = CircuitBreakerConfig.custom().failureRateThreshold(degrade.getFailureRateThreshold())
            .slidingWindowSize(degrade.getMinimumCalls()).minimumNumberOfCalls(degrade.getMinimumCalls())
            .waitDurationInOpenState(Duration.ofSeconds(degrade.getWaitSeconds())).build();
    }

    public CircuitBreaker circuitBreaker(String resource) {
        CircuitBreakerConfig config = configRegistry.get(resource);
        return circuitBreakerRegistry.circuitBreaker(resource, config != null ? config : defaultConfig);
    }
}
