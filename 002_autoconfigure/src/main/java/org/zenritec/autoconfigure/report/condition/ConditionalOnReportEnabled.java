/*
 * Limits a configuration class or bean method to contexts where platform.report.enabled is exactly
 * true; a missing property counts as not enabled.
 */
package org.zenritec.autoconfigure.report.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;

/**
 * 报表是否有效.
 * <p>
 * 配置的属性：{@code platform.report.enabled=true}
 *
 */

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Conditional(ConditionalOnReportEnabled.OnReportCondition.class)
public @interface ConditionalOnReportEnabled {

    // Matches only when all nested conditions match; since only the property check is nested here,
    // it reduces to that one check.
    class OnReportCondition extends AllNestedConditions {

        public OnReportCondition() {
            // Evaluated in the bean registration phase rather than while configuration classes are
            // parsed.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        @ConditionalOnProperty(value = "platform.report.enabled", havingValue = "true")
        static class FoundProperty {
        }
    }
}
