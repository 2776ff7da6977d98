/*
 * Supplies a MockAppRoutingService only when the mock profile is active and
 * spring.bootstrap.breaker.routing.mock.enabled is exactly true, building it from the bound mock
 * routing properties.
 */
package org.zenritec.autoconfigure.bootstrap.breaker.routing.mock;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;
import org.zenritec.core.bootstrap.breaker.routing.mock.MockAppRoutingService;

@Profile({"mock"})
@SpringBootConfiguration
@ConditionalOnProperty(value = {"spring.bootstrap.breaker.routing.mock.enabled"}, havingValue = "true")
@EnableConfigurationProperties(value = {MockAppRoutingProperties.class})
public class MockAppRoutingAutoConfiguration {

    public MockAppRoutingAutoConfiguration() {
    }


    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.bootstrap.breaker.routing.mock")
    protected MockAppRoutingService mockRoutingService(MockAppRoutingProperties mockRoutingProperties) {
        // Backs off if any MockAppRoutingService bean exists. The method-level
        // @ConfigurationProperties also binds the same prefix straight onto the returned service
        // after it is built.
        return new MockAppRoutingService(mockRoutingProperties);
    }

}
