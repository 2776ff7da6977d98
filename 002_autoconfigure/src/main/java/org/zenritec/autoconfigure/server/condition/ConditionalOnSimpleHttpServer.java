/*
 * Defines a meta-annotation that admits a bean or configuration class when server.netty.http.type
 * is simple or absent. The nested AllNestedConditions subclass holds the single property check and
 * is evaluated in the REGISTER_BEAN phase.
 */
package org.zenritec.autoconfigure.server.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.METHOD})
@Conditional(ConditionalOnSimpleHttpServer.OnSimpleWebServerCondition.class)
public @interface ConditionalOnSimpleHttpServer
{

    class OnSimpleWebServerCondition extends AllNestedConditions
    {

        public OnSimpleWebServerCondition()
        {
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        /**
         * matchIfMissing makes simple the default: with the key unset this matches, while the
         * remote variant does not.
         */
        @ConditionalOnProperty(value = "server.netty.http.type", havingValue = "simple", matchIfMissing = true)
        static class FoundProperty
        {

        }
    }
}
