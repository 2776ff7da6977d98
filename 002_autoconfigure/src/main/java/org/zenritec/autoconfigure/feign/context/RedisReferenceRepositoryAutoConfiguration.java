/*
 * Provides a Redis-backed RemoteContextHolder.ReferenceRepository when feign.enabled is "true" and
 * the feign classes are present. A shared RedisReferenceRepositoryConfigurer builds the repository
 * around either a Spring Data RedisTemplate or a JedisClient. Both candidate methods return the
 * same repository type and are guarded by @ConditionalOnMissingBean on it, so once one repository
 * is registered, or the application defines its own, the other candidate is skipped.
 */
package org.zenritec.autoconfigure.feign.context;

import feign.Client;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignEnabled;
import org.zenritec.core.remote.context.RemoteContextHolder;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.core.context.RedisReferenceRepositoryConfigurer;
import org.zenritec.redis.RedisClientType;
import org.zenritec.redis.jedis.JedisClient;

import redis.clients.jedis.Jedis;

@SpringBootConfiguration
@ConditionalOnFeignEnabled
@ConditionalOnClass({Client.class, FeignConsumerClientProviderType.class})
public class RedisReferenceRepositoryAutoConfiguration {
    @Bean
    @ConditionalOnMissingBean
    protected RedisReferenceRepositoryConfigurer redisReferenceRepositoryConfigurer() {
        return new RedisReferenceRepositoryConfigurer();
    }

    @Bean
    @Order(1)
    @ConditionalOnClass(RedisOperations.class)
    @ConditionalOnMissingBean(RemoteContextHolder.ReferenceRepository.class)
    protected RemoteContextHolder.ReferenceRepository redisTemplateReferenceRepository(
            RedisReferenceRepositoryConfigurer redisReferenceRepositoryConfigurer,
            ObjectProvider<RedisTemplate<String, String>> redisTemplateProvider) {
        return redisReferenceRepositoryConfigurer
                .redisTemplateReferenceRepository(redisTemplateProvider.getIfAvailable());
    }

    @Bean
    @Order(2)
    @ConditionalOnClass({Jedis.class, RedisClientType.class})
    @ConditionalOnMissingBean(RemoteContextHolder.ReferenceRepository.class)
    protected RemoteContextHolder.ReferenceRepository jedisReferenceRepository(
            RedisReferenceRepositoryConfigurer redisReferenceRepositoryConfigurer,
            ObjectProvider<JedisClient> jedisClientProvider) {
        return redisReferenceRepositoryConfigurer
                .jedisReferenceRepository(jedisClientProvider.getIfAvailable());
    }
}
