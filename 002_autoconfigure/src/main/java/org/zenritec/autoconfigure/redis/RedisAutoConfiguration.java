/*
 * Registers a single Redis properties bean, bound from the spring.redis prefix, when
 * RedisOperations is on the classpath and no such bean already exists; the Redisson-specific
 * subtype is chosen whenever Redisson is present.
 */
package org.zenritec.autoconfigure.redis;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.util.ClassUtils;

@SpringBootConfiguration
@ConditionalOnClass(RedisOperations.class)
public class RedisAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.redis",ignoreInvalidFields = true)
    protected RedisCacheCloudProperties redisCacheCloudProperties() {
        // The check is by class name, so no Redisson type is loaded here; when Redisson is absent,
        // the plain properties are returned.
        var bRedisson = ClassUtils.isPresent("org.redisson.Redisson", RedisConfigAutoConfiguration.class.getClassLoader());
        if (bRedisson) {
            return new RedisCacheCloudRedissonProperties();
        }
        return new RedisCacheCloudProperties();
    }
}
