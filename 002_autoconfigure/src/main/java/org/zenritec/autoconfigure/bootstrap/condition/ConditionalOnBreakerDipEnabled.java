/*
 * Condition annotation that lets a class or @Bean method register only when
 * spring.bootstrap.breaker.dip.enabled is true. The check runs through a nested
 * AllNestedConditions subclass, where each member class carries one required condition.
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
@Conditional(value = ConditionalOnBreakerDipEnabled.OnRoutingDipEnabledCondition.class)
public @interface ConditionalOnBreakerDipEnabled {

    // Matches only when every annotated member class matches. With a single member, the result is
    // that property check alone.
    class OnRoutingDipEnabledCondition extends AllNestedConditions {

        public OnRoutingDipEnabledCondition() {
            // In the REGISTER_BEAN phase an annotated configuration class is still parsed; only
            // its bean registration is skipped when the check fails.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }


        /**
         * havingValue is compared ignoring case, so True also matches, while an absent property or
         * any other value fails.
         */
        @ConditionalOnProperty(
                        value = "spring.bootstrap.breaker.dip.enabled",
                        havingValue = "true"
        )
        static class FoundProperty {
        }
    }
}
