package org.zenritec.autoconfigure.feign.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * 设置基于Java11标准http客户端实现的Feign是否可用
 *
 * <ol>
 *     <li>不存在配置项或配置值不为"true"时，不生效</li>
 * </ol>
 *
 * @see Http2ClientFeignConsumerConfiguration
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnProperty(value = "feign.http2client.enabled", havingValue = "true")
public @interface ConditionalOnFeignHttp2ClientEnabled {
}
