/*
 * Defines an annotation that lets a type or a @Bean method register only when the Spring
 * environment property spring.security.social.enabled resolves to true.
 */
package org.zenritec.autoconfigure.social.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * An {@link Conditional @Conditional} that matches only when the property
 * {@code spring.security.social.enabled} is {@code true} (disabled by default).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Conditional(ConditionalOnSecuritySocialEnabled.OnSecuritySocialEnabledCondition.class)
public @interface ConditionalOnSecuritySocialEnabled {

    // Spring creates this condition through the @Conditional meta-annotation above, so any use of
    // the annotation runs this check.
    class OnSecuritySocialEnabledCondition implements Condition {
        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
            // An absent property falls back to Boolean.FALSE, so the feature stays off until the
            // property is set to a value the environment converts to true.
            return context.getEnvironment().getProperty("spring.security.social.enabled", Boolean.class, Boolean.FALSE);
        }
    }
}
