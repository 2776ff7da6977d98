/*
 * Gives the Redisson client of a name: the application's bean of that name ("{name}RedissonClient")
 * when there is one, else a new client connected as the settings say.
 */
package org.zenritec.redis.redisson;

import java.lang.reflect.Field;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ReflectionUtils;

public class RedissonClientBuilder {

    private static final String BEAN_NAME_SUFFIX = "RedissonClient";

    private final String name;

    private final RedissonInfo redissonInfo;

    private final ApplicationContext applicationContext;

    public RedissonClientBuilder(String name, RedissonInfo redissonInfo, ApplicationContext applicationContext) {
        this.name = name;
        this.redissonInfo = redissonInfo;
        this.applicationContext = applicationContext;
    }

    public RedissonClient build() {
        String beanName = name.endsWith(BEAN_NAME_SUFFIX) ? name : name + BEAN_NAME_SUFFIX;
        if (applicationContext.containsBean(beanName)) {
            return applicationContext.getBean(beanName, RedissonClient.class);
        }
        return Redisson.create(config(redissonInfo));
    }

    /**
     * Redisson's Config of the settings: the server modes given (Config has no setters for them)
     * and the thread counts.
     */
    static Config config(RedissonInfo redissonInfo) {
        RedissonConfig redissonConfig = redissonInfo.getConfig();
        Config config = new Config();
        set(config, "singleServerConfig", redissonConfig.getSingleServerConfig());
        set(config, "clusterServersConfig", redissonConfig.getClusterServersConfig());
        set(config, "sentinelServersConfig", redissonConfig.getSentinelServersConfig());
        config.setNettyThreads(redissonConfig.getNettyThreads());
        config.setThreads(redissonConfig.getThreads());
        return config;
    }

    private static void set(Config config, String fieldName, Object serversConfig) {
        if (null != serversConfig) {
            Field field = ReflectionUtils.findField(Config.class, fieldName);
            ReflectionUtils.makeAccessible(field);
            ReflectionUtils.setField(field, config, serversConfig);
        }
    }
}
