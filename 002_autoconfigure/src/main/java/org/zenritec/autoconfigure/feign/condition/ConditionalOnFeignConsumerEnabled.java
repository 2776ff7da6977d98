package org.zenritec.autoconfigure.feign.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * 当设置 <code>feign.client.consumer.enabled=true</code> 时装配。
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnProperty(value = "feign.client.consumer.enabled", havingValue = "true")
public @interface ConditionalOnFeignConsumerEnabled {


}
