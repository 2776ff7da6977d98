/*
 * Contract for configurations that supply the Redis value serializer, with a shared fallback that
 * chooses a serializer from the configured serializer type.
 */
package org.zenritec.autoconfigure.redis;

import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.zenritec.redis.RedisSerializerType;

public interface RedisSerializerConfigable {

    RedisSerializer<Object> redisSerializer(RedisCacheCloudProperties configProperties);

    default RedisSerializer<Object> defaultRedisSerializer(RedisCacheCloudProperties configProperties) {
        RedisSerializerType serializerType = configProperties.getSerializerType();
        if (RedisSerializerType.JDK == serializerType) {
            // getClass() is the implementing configuration class, so JDK deserialization resolves
            // classes through that class's loader.
            ClassLoader classLoader = getClass().getClassLoader();
            return new JdkSerializationRedisSerializer(classLoader);
        }

        // Every type other than JDK, including null and ProtoStuff, falls through to the generic
        // Jackson JSON serializer.
        return new GenericJackson2JsonRedisSerializer();
    }
}
