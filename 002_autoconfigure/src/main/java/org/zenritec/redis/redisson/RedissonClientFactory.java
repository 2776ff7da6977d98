/*
 * Makes the Redisson client named in spring.redisson.clients, from the settings under its name.
 */
package org.zenritec.redis.redisson;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.zenritec.commons.constants.SystemPropertiesConstants;

/**
 * Each factory serves one client name, fixed at construction. Spring must call setEnvironment
 * before createClient, because createClient binds from the stored Environment.
 */
public class RedissonClientFactory implements EnvironmentAware {

    private final String name;

    private Environment environment;

    public RedissonClientFactory(String name) {
        this.name = name;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public RedissonClient createClient() {
        // Binds everything under the constant's prefix plus "." plus the name; a name "cache", for
        // example, reads that prefix followed by ".cache". When nothing is bound there, a new
        // RedissonInfo with its defaults is used, so a missing name still yields a client.
        RedissonInfo redissonInfo = Binder.get(environment).bind(SystemPropertiesConstants.Zodiac.SPRING_REDISSON_CLIENTS + "." + name,
            RedissonInfo.class).orElseGet(RedissonInfo::new);
        // Every call builds and returns a new Redisson client; this method neither caches it nor
        // shuts it down.
        return Redisson.create(RedissonClientBuilder.config(redissonInfo));
    }
}
