/*
 * Meta-annotation that matches when ribbon.rule.enabled is true or not set at all. Any other
 * value, such as false, switches off every class and bean method that carries it.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Conditional(value = {ConditionalOnRibbonRuleEnabled.OnRibbonRuleEnabledCondition.class})
public @interface ConditionalOnRibbonRuleEnabled {

    class OnRibbonRuleEnabledCondition extends AllNestedConditions {
        public OnRibbonRuleEnabledCondition() {
            // The register-bean phase defers the check until bean registration rather than
            // configuration parsing.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        /**
         * Because matchIfMissing is true, rules are on by default; setting the property to false
         * turns them off.
         */
        @ConditionalOnProperty(value = {"ribbon.rule.enabled"}, havingValue = "true", matchIfMissing = true)
        static class FoundProperty {

        }
    }
}
