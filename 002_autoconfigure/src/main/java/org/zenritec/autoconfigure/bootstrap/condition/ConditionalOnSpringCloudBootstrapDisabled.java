/*
 * Condition annotation that admits a class or @Bean method only when Springs.isSpringCloud reports
 * false for the environment. The outcome comes from AbstractOnBootstrapCondition.getMatchOutcome,
 * which calls this subclass's matchCondition.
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
@Conditional({ConditionalOnSpringCloudBootstrapDisabled.OnSpringCloudBootstrapDisabledCondition.class})
public @interface ConditionalOnSpringCloudBootstrapDisabled {

    class OnSpringCloudBootstrapDisabledCondition extends AbstractOnBootstrapCondition {

        /**
         * Package-private, which is enough because Spring instantiates condition classes
         * reflectively. The false flag selects the not-available wording in
         * createConditionOutcome.
         */
        OnSpringCloudBootstrapDisabledCondition(){
            super(ConditionalOnSpringCloudBootstrapDisabled.class, false);
        }

        @Override
        protected boolean matchCondition(ConfigurableEnvironment environment) {
            // The exact negation of the check in the enabled variant, so the two annotations split
            // environments between them.
            return !Springs.isSpringCloud(environment);
        }
    }
}
