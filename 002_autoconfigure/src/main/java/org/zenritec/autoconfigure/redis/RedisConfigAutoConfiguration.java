/*
 * Runs only in a servlet web application with Spring Data Redis present. It runs before Spring
 * Boot's Redis setup, so the Redisson factory imported here is registered first and the default
 * factory then backs off.
 */
package org.zenritec.autoconfigure.redis;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.RedisOperations;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass(RedisOperations.class)
@Import(RedissonConnectionConfiguration.class)
@AutoConfigureBefore(org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration.class)
public class RedisConfigAutoConfiguration {
}
