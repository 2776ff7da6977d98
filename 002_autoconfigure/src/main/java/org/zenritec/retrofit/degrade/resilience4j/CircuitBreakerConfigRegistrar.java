/*
 * Registers circuit breaker settings of resources, which take the place of the degrade settings.
 */
package org.zenritec.retrofit.degrade.resilience4j;

@FunctionalInterface
public interface CircuitBreakerConfigRegistrar {

    void register(CircuitBreakerConfigRegistry registry);
}
