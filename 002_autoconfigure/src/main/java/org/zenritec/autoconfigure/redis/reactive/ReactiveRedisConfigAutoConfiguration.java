/*
 * Reactive web setup for Redis that imports the Redisson connection configuration and binds the
 * standard spring.redis properties. It applies only when RedisOperations is on the classpath.
 * Because it is ordered before Spring Boot's reactive Redis auto-configuration, the connection
 * factory defined here is registered first, so checks there for an existing factory already see
 * it.
 */
package org.zenritec.autoconfigure.redis.reactive;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.autoconfigure.data.redis.RedisReactiveAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.RedisOperations;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass(RedisOperations.class)
@Import(ReactiveRedissonConnectionConfiguration.class)
@AutoConfigureBefore(RedisReactiveAutoConfiguration.class)
@EnableConfigurationProperties(RedisProperties.class)
public class ReactiveRedisConfigAutoConfiguration {
}
