/*
 * Defines an annotation whose condition matches only when both nested checks pass:
 * VelocityTemplateEngine is on the classpath and spring.template.velocity.enabled equals true.
 * AllNestedConditions evaluates the conditions on each static member class and requires every one
 * of them to match.
 */
package org.zenritec.autoconfigure.template.velocity.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;
import org.zenritec.template.velocity.VelocityTemplateEngine;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Conditional(value = ConditionalOnVelocityTemplateEnabled.OnVelocityTemplateEnabledCondition.class)
public @interface ConditionalOnVelocityTemplateEnabled {

    class OnVelocityTemplateEnabledCondition extends AllNestedConditions {
        public OnVelocityTemplateEnabledCondition() {
            // REGISTER_BEAN makes the check run at bean registration rather than while
            // configuration classes are parsed.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        @ConditionalOnClass(VelocityTemplateEngine.class)
        static class FoundClass {
        }

        /**
         * A missing property fails this check, so Velocity stays off unless the property is set to
         * "true".
         */
        @ConditionalOnProperty(value = "spring.template.velocity.enabled", havingValue = "true")
        static class FoundProperty {
        }
    }
}
