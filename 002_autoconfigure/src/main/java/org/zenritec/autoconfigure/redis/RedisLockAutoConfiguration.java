/*
 * Registers a distributed-lock client and its aspect when spring.redis.lock.enabled is "true",
 * Redisson and its Spring Data connection factory are on the classpath, and the Redis-enabled
 * condition holds. The lock client reuses a RedissonClient bean from the context when one exists
 * and otherwise builds its own from the injected properties. The aspect is then built around
 * whichever lock client ends up in the context, and both beans back off when the application
 * defines its own.
 */
package org.zenritec.autoconfigure.redis;

import org.redisson.api.RedissonClient;
import org.redisson.spring.data.connection.RedissonConnectionFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.redis.condition.ConditionalOnRedisEnabled;
import org.zenritec.redis.lock.RedisLockAspect;
import org.zenritec.redis.lock.RedisLockClient;
import org.zenritec.redis.lock.RedisLockClientImpl;
import org.zenritec.redis.redisson.RedissonClientBuilder;
import org.zenritec.redis.redisson.RedissonInfo;

@ConditionalOnProperty(value = "spring.redis.lock.enabled", havingValue = "true")
@ConditionalOnClass({RedissonClient.class, RedissonConnectionFactory.class})
@ConditionalOnRedisEnabled
@SpringBootConfiguration
public class RedisLockAutoConfiguration {

    private final ApplicationContext applicationContext;

    private final RedisCacheCloudProperties redisCacheCloudProperties;

    public RedisLockAutoConfiguration(ApplicationContext applicationContext,
                                      RedisCacheCloudProperties redisCacheCloudProperties) {
        this.applicationContext = applicationContext;
        this.redisCacheCloudProperties = redisCacheCloudProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    protected RedisLockClient redisLockClient(ObjectProvider<RedissonClient> redissonClientProvider) {
        // getIfUnique yields null rather than failing when no single RedissonClient bean is
        // defined, which is what triggers the fallback below (the client named for the lock).
        RedissonClient client = redissonClientProvider.getIfUnique();
        if (null == client) {
            client = createRedissonClient(redisCacheCloudProperties);
        }
        return new RedisLockClientImpl(client);
    }

    @Bean
    @ConditionalOnMissingBean
    protected RedisLockAspect redisLockAspect(RedisLockClient redisLockClient) {
        return new RedisLockAspect(redisLockClient);
    }

    private RedissonClient createRedissonClient(RedisCacheCloudProperties redisConfigProperties) {
        // The cast requires the injected properties bean to be a
        // RedisCacheCloudRedissonProperties; any other implementation fails here with a
        // ClassCastException during bean creation.
        RedisCacheCloudRedissonProperties redisRedissonConfigProperties = (RedisCacheCloudRedissonProperties) redisConfigProperties;
        RedissonInfo redissonInfo = redisRedissonConfigProperties.getRedisson();

        // The client is named from the lock settings' client name rather than "default", so
        // getLock() must return a non-null object.
        return new RedissonClientBuilder(redisRedissonConfigProperties.getLock().getClientName(), redissonInfo,
                applicationContext).build();
    }
}
