/*
 * Supplies the Redis value serializer when protostuff's Schema class is on the classpath. It runs
 * before RedisTemplateAutoConfiguration, so the serializer bean defined here already exists when
 * that class checks for a missing RedisSerializer and feeds the template.
 */
package org.zenritec.autoconfigure.redis;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.zenritec.autoconfigure.redis.condition.ConditionalOnRedisEnabled;
import org.zenritec.redis.RedisSerializerType;
import org.zenritec.redis.serializer.RedisProtoStuffSerializer;

@ConditionalOnClass(name = "io.protostuff.Schema")
@AutoConfigureBefore(RedisTemplateAutoConfiguration.class)
@ConditionalOnRedisEnabled
@SpringBootConfiguration
public class RedisProtoStuffAutoConfiguration implements RedisSerializerConfigable {

    @Bean
    @ConditionalOnMissingBean
    @Override
    public RedisSerializer<Object> redisSerializer(RedisCacheCloudProperties configProperties) {
        // Only the ProtoStuff type selects the protostuff serializer; every other type, null
        // included, goes to the shared JDK-or-JSON fallback.
        if (RedisSerializerType.ProtoStuff == configProperties.getSerializerType()) {
            return new RedisProtoStuffSerializer();
        }

        return defaultRedisSerializer(configProperties);
    }
}
