/*
 * Base for conditions that decide registration from the environment alone. A subclass implements
 * matchCondition. getMatchOutcome casts the context's environment, asks the subclass, and wraps
 * the boolean in a Spring Boot ConditionOutcome whose message names the annotation type given at
 * construction.
 */
package org.zenritec.autoconfigure.bootstrap.condition;

import java.lang.annotation.Annotation;

import org.springframework.boot.autoconfigure.condition.ConditionMessage;
import org.springframework.boot.autoconfigure.condition.ConditionOutcome;
import org.springframework.boot.autoconfigure.condition.SpringBootCondition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.type.AnnotatedTypeMetadata;

abstract class AbstractOnBootstrapCondition extends SpringBootCondition {

    private String message = "Spring Cloud bootstrap environment";
    private final Class<? extends Annotation> conditionType;
    private final boolean available;


    AbstractOnBootstrapCondition(Class<? extends Annotation> conditionType, boolean available) {
        this.conditionType = conditionType;
        this.available = available;
    }

    /**
     * Final, so subclasses can vary only matchCondition. The cast needs a ConfigurableEnvironment,
     * which standard Spring application contexts provide; any other environment would fail with a
     * ClassCastException during condition evaluation.
     */
    public final ConditionOutcome getMatchOutcome(ConditionContext context, AnnotatedTypeMetadata metadata) {
        ConfigurableEnvironment environment = (ConfigurableEnvironment) context.getEnvironment();
        boolean springCloudMatch = matchCondition(environment);
        return createConditionOutcome(springCloudMatch);
    }

    /**
     * Receives the whole environment, so an implementation may consult any property source or
     * active profile.
     */
    protected abstract boolean matchCondition(ConfigurableEnvironment environment);

    /**
     * Builds an outcome for a given match and picks the message wording from the constructor flag.
     * The enabled variant passes true and reports available; the disabled variant passes false and
     * reports not available.
     */
    protected ConditionOutcome createConditionOutcome(boolean match) {
        ConditionMessage conditionMessage =
                        available ? ConditionMessage.forCondition(conditionType).available(message) :
                                        ConditionMessage.forCondition(conditionType).notAvailable(message);
        return new ConditionOutcome(match, conditionMessage);
    }
}
