/*
 * Registers the marked type or bean method only when both nested checks pass: the Eureka client
 * config class and EurekaApplicationService must be on the classpath, and eureka.enabled must be
 * "true". AllNestedConditions requires every nested class to match, and it is evaluated when beans
 * are registered.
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

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Conditional(ConditionalOnEurekaAvailable.OnEurekaAvailableCondition.class)
public @interface ConditionalOnEurekaAvailable {

    class OnEurekaAvailableCondition extends AllNestedConditions {

        public OnEurekaAvailableCondition() {
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        @ConditionalOnClass({ EurekaClientConfig.class, EurekaApplicationService.class })
        static class FoundClass {
        }

        /**
         * No matchIfMissing is given, so an unset property fails this check.
         */
        @ConditionalOnProperty(value = "eureka.enabled", havingValue = "true")
        static class FoundProperty {
        }
    }
}
