/*
 * Condition annotation for classes or @Bean methods that should exist only when
 * spring.bootstrap.breaker.routing.enabled is true. The routing auto-configuration and its nested
 * web configuration both carry it.
 */
package org.zenritec.autoconfigure.bootstrap.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Conditional(value = ConditionalOnBreakerRoutingEnabled.OnServiceRoutingEnabledCondition.class)
public @interface ConditionalOnBreakerRoutingEnabled {

    // AllNestedConditions requires every annotated member class to match. Here there is one
    // member, so the outcome is that single property check.
    class OnServiceRoutingEnabledCondition extends AllNestedConditions {

        public OnServiceRoutingEnabledCondition() {
            // REGISTER_BEAN lets a guarded configuration class be parsed but skips registering its
            // beans when the property check fails.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }


        /**
         * Case-insensitive comparison with true; a missing property fails because matchIfMissing
         * is left at false.
         */
        @ConditionalOnProperty(
                        value = "spring.bootstrap.breaker.routing.enabled",
                        havingValue = "true"
        )
        static class FoundProperty {
        }
    }
}
