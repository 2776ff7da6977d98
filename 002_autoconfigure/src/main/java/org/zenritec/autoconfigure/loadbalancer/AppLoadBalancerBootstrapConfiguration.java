/*
 * Registers LoadBalancerConfigurer as a configuration class and passes it the application's
 * ConfigurableEnvironment, which Spring injects through the only constructor.
 */
package org.zenritec.autoconfigure.loadbalancer;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.core.env.ConfigurableEnvironment;
import org.zenritec.loadbalancer.common.config.LoadBalancerConfigurer;

@SpringBootConfiguration
public class AppLoadBalancerBootstrapConfiguration extends LoadBalancerConfigurer {

    public AppLoadBalancerBootstrapConfiguration(ConfigurableEnvironment environment) {
        super(environment);
    }
}
