/*
 * Provides a RedissonClient and a Redisson-backed RedisConnectionFactory when the Redisson classes
 * are on the classpath. The client is built under the name "default" from the Redisson settings.
 * The connection factory prefers any RedissonClient in the context and only otherwise assembles a
 * raw Redisson Config from the same settings. Both paths cast the injected properties to
 * RedisCacheCloudRedissonProperties and so require that subtype.
 */
package org.zenritec.autoconfigure.redis;

import java.lang.reflect.Field;

import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.spring.data.connection.RedissonConnectionFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.zenritec.redis.redisson.RedissonClientBuilder;
import org.zenritec.redis.redisson.RedissonConfig;
import org.zenritec.redis.redisson.RedissonInfo;

@ConditionalOnProperty(prefix = "spring.redis.redisson", name = "enabled")
@ConditionalOnClass({RedissonClient.class, RedissonConnectionFactory.class})
@SpringBootConfiguration
class RedissonConnectionConfiguration {

    private final ApplicationContext applicationContext;

    public RedissonConnectionConfiguration(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Bean
    @ConditionalOnMissingBean(RedissonClient.class)
    protected RedissonClient redissonClient(RedisCacheCloudProperties redisConfigProperties) {
        return createRedissonClient(redisConfigProperties);
    }

    @Bean
    @ConditionalOnMissingBean(RedisConnectionFactory.class)
    protected RedissonConnectionFactory redisConnectionFactory(ObjectProvider<RedissonClient> redissonClientProvider,
                                                               RedisCacheCloudProperties redisConfigProperties) {
        RedissonClient client = redissonClientProvider.getIfAvailable();
        // The hand-built Config path runs only when getIfAvailable finds no RedissonClient bean.
        return null != client ? new RedissonConnectionFactory(client) : createRedissonConnectionFactory(redisConfigProperties);
    }

    private RedissonConnectionFactory createRedissonConnectionFactory(RedisCacheCloudProperties redisConfigProperties) {
        RedisCacheCloudRedissonProperties redisRedissonConfigProperties = (RedisCacheCloudRedissonProperties) redisConfigProperties;
        RedissonInfo redissonInfo = redisRedissonConfigProperties.getRedisson();

        RedissonConfig redissonConfig = redissonInfo.getConfig();
        // The app id decides which branch below runs; its value is never used beyond the null
        // check.
        Long appId = redissonInfo.getCacheCloudAppId();

        Config config = new Config();
        // Server and thread settings are copied only when no app id is set; with an app id the
        // factory receives a new Config with none of them applied.
        if (appId == null) {
            if (redissonConfig.getClusterServersConfig() != null) {
                // Each server-mode config is written straight into Config's private field; if more
                // than one mode is set, all of them are copied.
                setConfigPrivateFiled("clusterServersConfig", config, redissonConfig.getClusterServersConfig());
            }
            if (redissonConfig.getSentinelServersConfig() != null) {
                setConfigPrivateFiled("sentinelServersConfig", config, redissonConfig.getSentinelServersConfig());
            }
            if (redissonConfig.getSingleServerConfig() != null) {
                setConfigPrivateFiled("singleServerConfig", config, redissonConfig.getSingleServerConfig());
            }

            // Thread counts are copied as given, with no range check here.
            config.setNettyThreads(redissonConfig.getNettyThreads());
            config.setThreads(redissonConfig.getThreads());
        }
        return new RedissonConnectionFactory(config);
    }

    private RedissonClient createRedissonClient(RedisCacheCloudProperties redisConfigProperties) {
        RedisCacheCloudRedissonProperties redisRedissonConfigProperties = (RedisCacheCloudRedissonProperties) redisConfigProperties;
        RedissonInfo redissonInfo = redisRedissonConfigProperties.getRedisson();

        // The fixed name "default" distinguishes this client from the lock client, which takes its
        // name from the lock settings.
        return new RedissonClientBuilder("default", redissonInfo, applicationContext).build();
    }

    // The field name must match a field declared directly on Config, since getDeclaredField does
    // not search superclasses; a missing field, type mismatch or access failure is rethrown
    // unchecked and aborts bean creation.
    private void setConfigPrivateFiled(String fieldName, Config config, Object obj) {
        try {
            Class<? extends Config> cl = Config.class;//获取class文件对象
            Field field = cl.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(config, obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
