/*
 * Condition annotation that admits a class or @Bean method only when spring.bootstrap.rule.enabled
 * is true, checked through an AllNestedConditions holder with one nested property condition.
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
@Conditional(value = ConditionalOnRuleEnabled.OnRuleEnabledCondition.class)
public @interface ConditionalOnRuleEnabled {

    // Every annotated member class must match for the whole condition to pass; adding another
    // member would add another required check.
    class OnRuleEnabledCondition extends AllNestedConditions {

        public OnRuleEnabledCondition() {
            // Evaluated at bean registration, so a guarded configuration class is parsed even when
            // its beans end up skipped.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }


        /**
         * Only the value true, in any letter case, matches; leaving the property unset disables
         * the guarded beans.
         */
        @ConditionalOnProperty(
                        value = "spring.bootstrap.rule.enabled",
                        havingValue = "true"
        )
        static class FoundProperty {
        }
    }
}
