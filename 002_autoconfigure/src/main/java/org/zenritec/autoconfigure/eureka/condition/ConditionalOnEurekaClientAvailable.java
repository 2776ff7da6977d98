/*
 * Narrows the Eureka-available condition to client use. The annotation carries that condition, and
 * its own nested checks add EurekaClientService to the required classes and require
 * eureka.client.enabled to be "true". Every check must pass, so eureka.enabled=true alone is not
 * enough.
 */
package org.zenritec.autoconfigure.eureka.condition;

import com.netflix.discovery.EurekaClientConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;
import org.zenritec.eureka.base.EurekaApplicationService;
import org.zenritec.eureka.client.EurekaClientService;

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnEurekaAvailable
@Conditional(ConditionalOnEurekaClientAvailable.OnEurekaAvailableCondition.class)
public @interface ConditionalOnEurekaClientAvailable {

    // This is a separate nested class from the one of the same name in
    // ConditionalOnEurekaAvailable, scoped to this annotation.
    class OnEurekaAvailableCondition extends AllNestedConditions {

        public OnEurekaAvailableCondition() {
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        @ConditionalOnClass({ EurekaClientConfig.class, EurekaApplicationService.class, EurekaClientService.class })
        static class FoundClass {
        }

        /**
         * An unset eureka.client.enabled does not match, so the client must be switched on
         * explicitly.
         */
        @ConditionalOnProperty(value = "eureka.client.enabled", havingValue = "true")
        static class FoundProperty {
        }
    }
}
