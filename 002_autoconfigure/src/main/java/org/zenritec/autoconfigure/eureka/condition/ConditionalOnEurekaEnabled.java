/*
 * Gates a type or bean method on Eureka being switched on. A nested all-of condition requires the
 * Eureka client config class on the classpath and eureka.enabled set to true. The client-level
 * annotation uses this one as a meta-annotation.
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

/**
 * 当 classpath 下存在 {@link EurekaClientConfig} 类，并且设置 <code>eureka.enabled=true</code>
 * 时装配。
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Conditional(ConditionalOnEurekaEnabled.OnEurekaEnabledCondition.class)
public @interface ConditionalOnEurekaEnabled {

    // Extending AllNestedConditions makes each nested member class one required check, all
    // combined with AND.
    class OnEurekaEnabledCondition extends AllNestedConditions {

        public OnEurekaEnabledCondition() {
            // Checks run in the bean registration phase.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        @ConditionalOnClass(EurekaClientConfig.class)
        static class FoundClass {}

        /**
         * The value is compared with true ignoring case, and a missing eureka.enabled fails the
         * check.
         */
        @ConditionalOnProperty(value = "eureka.enabled", havingValue = "true")
        static class FoundProperty {}
    }
}
