/*
 * Creates a Redisson-backed connection factory for reactive Redis, registered only when no
 * ReactiveRedisConnectionFactory bean exists yet. The injected properties bean is cast to its
 * Redisson subtype. The Redisson settings it carries are copied into a fresh Redisson Config, and
 * the factory wraps that Config.
 */
package org.zenritec.autoconfigure.redis.reactive;

import java.lang.reflect.Field;

import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.spring.data.connection.RedissonConnectionFactory;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.ReactiveRedisConnectionFactory;
import org.zenritec.autoconfigure.redis.RedisCacheCloudProperties;
import org.zenritec.autoconfigure.redis.RedisCacheCloudRedissonProperties;
import org.zenritec.redis.redisson.RedissonConfig;
import org.zenritec.redis.redisson.RedissonInfo;

/**
 * Active only when spring.redis.redisson.enabled is set (and not "false"), in a reactive web app, with both
 * Redisson classes on the classpath.
 */
@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnProperty(prefix = "spring.redis.redisson", name = "enabled")
@ConditionalOnClass({RedissonClient.class, RedissonConnectionFactory.class})
class ReactiveRedissonConnectionConfiguration {

    @Bean
    @ConditionalOnMissingBean(ReactiveRedisConnectionFactory.class)
    public RedissonConnectionFactory redisConnectionFactory(RedisCacheCloudProperties redisConfigProperties) {
        return createRedissonConnectionFactory(redisConfigProperties);
    }

    private RedissonConnectionFactory createRedissonConnectionFactory(RedisCacheCloudProperties redisConfigProperties) {
        // The cast requires the RedisCacheCloudProperties bean to be a
        // RedisCacheCloudRedissonProperties; any other implementation makes bean creation fail
        // with a ClassCastException.
        RedisCacheCloudRedissonProperties redisRedissonConfigProperties =
            (RedisCacheCloudRedissonProperties) redisConfigProperties;
        RedissonInfo redisson = redisRedissonConfigProperties.getRedisson();
        RedissonConfig redissonConfig = redisson.getConfig();
        Long appId = redisson.getCacheCloudAppId();
        Config config = new Config();
        // Settings are copied only when no CacheCloud app id is configured; when an id is present,
        // the factory receives the Config exactly as new Config() left it.
        if (appId == null) {
            // Each server mode is checked on its own, so if more than one of cluster, sentinel and
            // single-server is configured, all of them are set on the Config.
            if (redissonConfig.getClusterServersConfig() != null)
                setConfigPrivateFiled("clusterServersConfig", config, redissonConfig.getClusterServersConfig());

            if (redissonConfig.getSentinelServersConfig() != null)
                setConfigPrivateFiled("sentinelServersConfig", config, redissonConfig.getSentinelServersConfig());

            if (redissonConfig.getSingleServerConfig() != null)
                setConfigPrivateFiled("singleServerConfig", config, redissonConfig.getSingleServerConfig());

            // Within this branch the thread counts are always copied, taking whatever values the
            // RedissonConfig holds even when none were configured.
            config.setNettyThreads(redissonConfig.getNettyThreads());
            config.setThreads(redissonConfig.getThreads());
        }
        return new RedissonConnectionFactory(config);
    }

    /**
     * 设置config内的属性值
     *
     * @param fieldName
     *         字段名字
     * @param config
     *         config对象
     * @param obj
     *         配置对象
     */
    private void setConfigPrivateFiled(String fieldName, Config config, Object obj) {
        // Writes the named private field of Config directly by reflection, storing the given
        // object in it. A field name absent from Config, or a value of an incompatible type,
        // raises an exception that is rethrown unchecked and fails creation of the factory bean.
        try {

            Class<Config> cl = Config.class;
            Field field = cl.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(config, obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
