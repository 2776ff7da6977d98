/*
 * Meta-annotation that matches only when four classes are all on the classpath: Ribbon,
 * AsyncRestTemplate, RestTemplate and IClient. It can be placed on configuration classes or bean
 * methods.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon.condition;

import com.netflix.client.IClient;
import com.netflix.ribbon.Ribbon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ConfigurationCondition;
import org.springframework.web.client.AsyncRestTemplate;
import org.springframework.web.client.RestTemplate;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Conditional(value = {ConditionalOnRibbonEnabled.RibbonClassesConditions.class})
public @interface ConditionalOnRibbonEnabled {
    // With AllNestedConditions, every condition on the nested member classes must match; one
    // missing class fails the whole annotation.
    class RibbonClassesConditions extends AllNestedConditions {
        RibbonClassesConditions() {
            // In the parse phase the check runs while configuration classes are read, so a failure
            // skips the annotated class together with its nested configurations and bean methods.
            // Class checks do not depend on registered beans, so they can run this early.
            super(ConfigurationCondition.ConfigurationPhase.PARSE_CONFIGURATION);
        }

        @ConditionalOnClass({Ribbon.class})
        static class RibbonPresent {

        }

        @ConditionalOnClass({AsyncRestTemplate.class})
        static class AsyncRestTemplatePresent {
        }

        @ConditionalOnClass({RestTemplate.class})
        static class RestTemplatePresent {
        }

        @ConditionalOnClass({IClient.class})
        static class IClientPresent {
        }
    }
}
