/*
 * Meta-annotation whose condition matches only when nacos.rule.enabled equals "true". The property
 * check sits on a nested class and is run through AllNestedConditions, which matches only if every
 * nested class's condition matches.
 */
package org.zenritec.autoconfigure.nacos.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;

@Target( { ElementType.TYPE, ElementType.METHOD })
@Retention( RetentionPolicy.RUNTIME)
@Conditional(ConditionalOnNacosRuleEnabled.OnNacosRuleEnabledCondition.class)
public @interface ConditionalOnNacosRuleEnabled {

    class OnNacosRuleEnabledCondition extends AllNestedConditions {

        /**
         * REGISTER_BEAN makes the check run when beans are registered, not while configuration
         * classes are parsed.
         */
        public OnNacosRuleEnabledCondition() {
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }


        @ConditionalOnProperty(name = "nacos.rule.enabled",havingValue = "true")
        static class FoundClass{

        }
    }
}
