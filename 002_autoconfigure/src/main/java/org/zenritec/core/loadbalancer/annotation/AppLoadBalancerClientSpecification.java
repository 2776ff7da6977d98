/*
 * The configuration classes that the load balancer's context of one service takes; a name that
 * starts with "default." gives them to every service's context.
 */
package org.zenritec.core.loadbalancer.annotation;

public class AppLoadBalancerClientSpecification {

    private final String name;

    private final Class<?>[] configuration;

    public AppLoadBalancerClientSpecification(String name, Class<?>[] configuration) {
        this.name = name;
        this.configuration = configuration;
    }

    public String getName() {
        return name;
    }

    public Class<?>[] getConfiguration() {
        return configuration;
    }
}
