/*
 * Defines a meta-annotation that lets a bean or configuration class register only when
 * server.netty.http.type is remote. The nested AllNestedConditions subclass holds the single
 * property check and is evaluated in the REGISTER_BEAN phase, so the match is decided while beans
 * are registered.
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
@Conditional(ConditionalOnRemoteHttpServer.OnSimpleWebServerCondition.class)
public @interface ConditionalOnRemoteHttpServer
{

    class OnSimpleWebServerCondition extends AllNestedConditions
    {

        public OnSimpleWebServerCondition()
        {
            super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
        }

        /**
         * There is no matchIfMissing here, so leaving the key unset does not match.
         */
        @ConditionalOnProperty(value = "server.netty.http.type", havingValue = "remote")
        static class FoundProperty
        {

        }
    }
}
