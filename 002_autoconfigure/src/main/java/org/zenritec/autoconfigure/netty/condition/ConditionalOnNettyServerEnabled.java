/*
 * A meta-annotation for types and bean methods whose single nested condition checks
 * server.netty.enabled, evaluated in the REGISTER_BEAN phase.
 */
package org.zenritec.autoconfigure.netty.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;

/**
 * Netty Server 是否有效.
 * <p>
 * 配置的属性：{@code server.netty.enabled=true}
 *
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Conditional(ConditionalOnNettyServerEnabled.OnNettyServerCondition.class)
public @interface ConditionalOnNettyServerEnabled {

    class OnNettyServerCondition extends AllNestedConditions {

        public OnNettyServerCondition() {
            // REGISTER_BEAN: the check runs when beans are registered, not while configuration
            // classes are parsed.
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        /**
         * No matchIfMissing: a missing key, or any value but true (compared ignoring case), fails.
         */
        @ConditionalOnProperty(value = "server.netty.enabled", havingValue = "true")
        static class FoundProperty {
        }
    }
}
