/*
 * Gates a type or bean method on Eureka client support. Its meta-annotation adds the
 * eureka.enabled check, and its nested condition adds its own checks. The element therefore loads
 * only when the Eureka client config class is on the classpath and both eureka.enabled and
 * eureka.client.enabled are true.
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
 * 条件判断，需要同时满足以下条件：
 * <ul>
 *     <li>{@link ConditionalOnEurekaEnabled}</li>
 *     <li>classpath 下存在 {@link EurekaClientConfig} 类</li>
 *     <li>配置文件中设置：eureka.client.enabled=true</li>
 * </ul>
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Conditional(ConditionalOnEurekaClientEnabled.OnEurekaEnabledCondition.class)
@ConditionalOnEurekaEnabled
public @interface ConditionalOnEurekaClientEnabled {

    // Matches only when every nested member class's condition matches, so failing either the class
    // check or the property check drops the element.
    class OnEurekaEnabledCondition extends AllNestedConditions {

        public OnEurekaEnabledCondition() {
            // Evaluated in the bean registration phase, so it decides whether beans are
            // registered.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        @ConditionalOnClass(EurekaClientConfig.class)
        static class FoundClass {}

        /**
         * The property must be present and equal true; if eureka.client.enabled is absent there is
         * no match.
         */
        @ConditionalOnProperty(value = "eureka.client.enabled", havingValue = "true")
        static class FoundProperty {}
    }
}
