/*
 * The circuit breaker settings that the registrars register, by resource.
 */
package org.zenritec.retrofit.degrade.resilience4j;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.github.resilience4j.circuitbreaker.CircuitBreakerConfig;

public class CircuitBreakerConfigRegistry {

    private final Map<String, CircuitBreakerConfig> configs = new ConcurrentHashMap<>();

    /**
     * Each registrar runs once, in list order, during construction; a later registration of the
     * same resource replaces an earlier one.
     */
    public CircuitBreakerConfigRegistry(List<CircuitBreakerConfigRegistrar> registrars) {
        registrars.forEach(registrar -> registrar.register(this));
    }

    public void register(String resource, CircuitBreakerConfig config) {
        // ConcurrentHashMap rejects nulls, so a null resource or config throws
        // NullPointerException.
        configs.put(resource, config);
    }

    public CircuitBreakerConfig get(String resource) {
        // Returns null for a resource that no registrar registered.
        return configs.get(resource);
    }
}
