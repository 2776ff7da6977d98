/*
 * Writes values with protostuff: each value goes in a holder, so that values of any class are
 * written with their class and read back as it.
 */
package org.zenritec.redis.serializer;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import org.springframework.data.redis.serializer.RedisSerializer;

public class RedisProtoStuffSerializer implements RedisSerializer<Object> {

    private static final Schema<Holder> SCHEMA = RuntimeSchema.getSchema(Holder.class);

    @Override
    public byte[] serialize(Object value) {
        if (null == value) {
            return new byte[0];
        }
        LinkedBuffer buffer = LinkedBuffer.allocate();
        try {
            return ProtostuffIOUtil.toByteArray(new Holder(value), SCHEMA, buffer);
        } finally {
            buffer.clear();
        }
    }

    @Override
    public Object deserialize(byte[] bytes) {
        if (null == bytes || bytes.length == 0) {
            return null;
        }
        Holder holder = SCHEMA.newMessage();
        ProtostuffIOUtil.mergeFrom(bytes, holder, SCHEMA);
        return holder.value;
    }

    private static final class Holder {

        private Object value;

        Holder() {
        }

        Holder(Object value) {
            this.value = value;
        }
    }
}
