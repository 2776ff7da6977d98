/*
 * Enables a configuration class or bean method based on a property whose name the annotation
 * itself supplies. The nested condition reads that name from the annotation metadata, requires it
 * to be non-blank, and reads the named environment property as a Boolean. When the property is
 * unset, the JVM debugging flag decides instead.
 */
package org.zenritec.autoconfigure.application.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.zenritec.sdk.toolkit.util.AssertUtil;
import org.zenritec.sdk.toolkit.util.JvmToolUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@Documented
@Conditional({ ConditionalOnJdwpEnabled.OnJdwpEnabledCondition.class })
public @interface ConditionalOnJdwpEnabled {

    // Key used to fetch the enabledProperty attribute from the annotation metadata; it must stay
    // equal to the method name below.
    String ENABLED_PROPERTY = "enabledProperty";

    // Name of the environment property read as a Boolean; a blank name is rejected when the
    // condition runs.
    String enabledProperty();

    @Order(Ordered.HIGHEST_PRECEDENCE + 50)
    class OnJdwpEnabledCondition implements Condition {
        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
            Object enablePropertyName = metadata.getAnnotationAttributes(ConditionalOnJdwpEnabled.class.getName())
                    .get(ENABLED_PROPERTY);
            // The assertion checks for a missing or blank attribute before it is used as a
            // property key.
            AssertUtil.isTrue(Objects.nonNull(enablePropertyName) && StrUtil.isNotBlank(enablePropertyName.toString()),
                    String.format("%s.%s It shouldn't be empty",
                    ConditionalOnJdwpEnabled.class.getSimpleName(),
                    ENABLED_PROPERTY));
            // The result is null only when the property is absent; for example, an explicit false
            // disables the element even under a debugger.
            Boolean enabled = context.getEnvironment().getProperty(enablePropertyName.toString(), Boolean.class);
            /* Without an explicit setting, follow whether the JVM runs with a debugger attached. */
            return Objects.isNull(enabled) ? JvmToolUtil.JVM_DEBUGGING : enabled;
        }
    }
}
