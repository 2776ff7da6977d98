/*
 * Builds the core Redis access beans: a value serializer, a String-keyed RedisTemplate, its
 * ValueOperations view and a RedisDataOperation wrapper, and turns on Spring caching. It runs
 * before Spring Boot's RedisAutoConfiguration and the JWT Redis configuration, so the
 * "redisTemplate" defined here is registered first and their same-named definitions back off. The
 * serializer bean flows into the template for values and hash values, and the template then feeds
 * the other two beans.
 */
package org.zenritec.autoconfigure.redis;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.zenritec.autoconfigure.redis.condition.ConditionalOnRedisEnabled;
import org.zenritec.redis.RedisConfigInfo;
import org.zenritec.redis.RedisDataOperation;
import org.zenritec.redis.serializer.RedisKeySerializer;

@AutoConfigureBefore(value = RedisAutoConfiguration.class, name = "org.zenritec.autoconfigure.security.jwt.SecurityJwtRedisAutoConfiguration")
@ConditionalOnClass({RedisConfigInfo.class, RedisTemplate.class})
@EnableCaching
@ConditionalOnRedisEnabled
@SpringBootConfiguration
public class RedisTemplateAutoConfiguration implements RedisSerializerConfigable {

    // Backs off whenever any RedisSerializer bean exists, such as the protostuff one registered
    // earlier.
    @Bean
    @ConditionalOnMissingBean(RedisSerializer.class)
    @Override
    public RedisSerializer<Object> redisSerializer(RedisCacheCloudProperties configProperties) {
        return defaultRedisSerializer(configProperties);
    }

    @Bean(name = "redisTemplate")
    @ConditionalOnMissingBean(name = "redisTemplate")
    protected RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory redisConnectionFactory, RedisSerializer<Object> redisSerializer) {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();

        // One key serializer instance handles both keys and hash keys, so hash fields are encoded
        // exactly like top-level keys.
        RedisKeySerializer keySerializer = new RedisKeySerializer();
        redisTemplate.setKeySerializer(keySerializer);
        redisTemplate.setHashKeySerializer(keySerializer);

        // Values and hash values share the injected serializer, so switching the serializer type
        // changes both at once.
        redisTemplate.setValueSerializer(redisSerializer);
        redisTemplate.setHashValueSerializer(redisSerializer);

        // Spring finishes template initialisation after this method returns, since RedisTemplate
        // is an InitializingBean.
        redisTemplate.setConnectionFactory(redisConnectionFactory);
        return redisTemplate;
    }

    @ConditionalOnMissingBean(ValueOperations.class)
    @Bean
    protected ValueOperations valueOperations(RedisTemplate redisTemplate) {
        // Values written through this view use the template's key and value serializers set above.
        return redisTemplate.opsForValue();
    }

    @Bean
    @ConditionalOnMissingBean
    protected RedisDataOperation redisDataOperation(RedisTemplate<String, Object> redisTemplate) {
        return new RedisDataOperation(redisTemplate);
    }

}
