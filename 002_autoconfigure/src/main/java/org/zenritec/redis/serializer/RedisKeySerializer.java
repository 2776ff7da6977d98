/*
 * Writes keys of any type as the UTF-8 text of their string form, so that they read plainly in
 * Redis; keys are read back as text.
 */
package org.zenritec.redis.serializer;

import java.nio.charset.StandardCharsets;

import org.springframework.data.redis.serializer.RedisSerializer;

public class RedisKeySerializer implements RedisSerializer<Object> {

    @Override
    public byte[] serialize(Object key) {
        return null == key ? null : String.valueOf(key).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object deserialize(byte[] bytes) {
        return null == bytes ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
