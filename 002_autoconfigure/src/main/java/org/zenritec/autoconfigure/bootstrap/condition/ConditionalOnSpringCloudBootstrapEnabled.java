/*
 * Condition annotation that admits a class or @Bean method only when Springs.isSpringCloud reports
 * true. Matching goes through AbstractOnBootstrapCondition, which wraps this subclass's boolean in
 * the condition outcome.
 */
package org.zenritec.autoconfigure.bootstrap.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;
import org.springframework.core.env.ConfigurableEnvironment;
import org.zenritec.commons.util.spring.Springs;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Conditional({ConditionalOnSpringCloudBootstrapEnabled.OnBootstrapEnabledCondition.class})
public @interface ConditionalOnSpringCloudBootstrapEnabled {

    class OnBootstrapEnabledCondition extends AbstractOnBootstrapCondition {

        OnBootstrapEnabledCondition() {
            // The true flag selects the available wording in createConditionOutcome. A
            // package-private constructor suffices because Spring creates conditions reflectively.
            super(ConditionalOnSpringCloudBootstrapEnabled.class, true);
        }

        @Override
        protected boolean matchCondition(ConfigurableEnvironment environment) {
            // The whole decision is delegated to Springs.isSpringCloud, the same call the disabled
            // variant negates.
            return Springs.isSpringCloud(environment);
        }
    }
}
