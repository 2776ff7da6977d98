/*
 * A meta-annotation for types and bean methods whose nested condition checks
 * platform.report.ureport.enabled when beans are registered.
 */
package org.zenritec.autoconfigure.ureport.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;

/**
 * UReport 是否有效.
 * <p>
 * 配置的属性：{@code platform.report.ureport.enabled=true}
 *
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Conditional(ConditionalOnUReportEnabled.OnUReportCondition.class)
public @interface ConditionalOnUReportEnabled {

    // AllNestedConditions matches only when every nested class matches; FoundProperty is the only
    // one.
    class OnUReportCondition extends AllNestedConditions {

        public OnUReportCondition() {
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        /**
         * A missing key or any value other than true, ignoring case, leaves the condition unmet.
         */
        @ConditionalOnProperty(value = "platform.report.ureport.enabled", havingValue = "true")
        static class FoundProperty {
        }
    }
}
