/*
 * Condition annotation that admits a class or @Bean method unless spring.tracer.enabled is set to
 * false. Unlike the breaker flags, it is on by default, checked through a one-member
 * AllNestedConditions holder.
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
@Conditional(value = ConditionalOnTracerEnabled.OnTraceEnabledCondition.class)
public @interface ConditionalOnTracerEnabled {

    // The whole condition passes only when its single nested property check passes.
    class OnTraceEnabledCondition extends AllNestedConditions {

        public OnTraceEnabledCondition() {
            // Checked at bean registration, so a guarded configuration class is parsed and only
            // its beans are dropped on a miss.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }


        /**
         * No havingValue, so any value except false matches, and matchIfMissing makes an unset
         * property count as enabled.
         */
        @ConditionalOnProperty(
                        value = "spring.tracer.enabled",
                        matchIfMissing = true
        )
        static class FoundProperty {
        }
    }

}
