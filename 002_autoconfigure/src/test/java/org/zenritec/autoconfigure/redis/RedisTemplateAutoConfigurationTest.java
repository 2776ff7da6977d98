/*
 * Checks the Redis template auto-configuration against a live Redis. RedisDataOperation stores
 * each value under a key made of a prefix, a colon and the key, in the format that
 * spring.redis.serializer-type picks. Each test writes through RedisDataOperation and then reads
 * back by another route, a StringRedisTemplate or a raw connection, to see what was actually
 * stored. Keys are random UUIDs, so runs do not collide.
 */
package org.zenritec.autoconfigure.redis;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.cache.CacheAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.zenritec.redis.RedisDataOperation;
import org.zenritec.redis.serializer.RedisProtoStuffSerializer;

/**
 * Against the Redis server on 127.0.0.1:6379 that .ci/run starts.
 */
class RedisTemplateAutoConfigurationTest {

    /**
     * Spring Boot's own Redis configuration and this project's are both listed, along with the
     * ProtoStuff and template configurations.
     */
    private final ApplicationContextRunner runner = FullyNamedRunners.runner()
        .withConfiguration(AutoConfigurations.of(org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration.class,
            RedisAutoConfiguration.class, RedisProtoStuffAutoConfiguration.class, RedisTemplateAutoConfiguration.class, CacheAutoConfiguration.class))
        .withPropertyValues("spring.redis.enabled=true", "spring.redis.host=127.0.0.1");

    @Test
    void valuesRoundTripUnderPrefixedKeysAsJsonByDefault() {
        runner.run(context -> {
            RedisDataOperation operation = context.getBean(RedisDataOperation.class);
            String key = UUID.randomUUID().toString();
            // With prefix test and a one-minute lifetime the value lands at test:<key>, which the
            // next read fetches directly as a string.
            operation.set("test", key, Collections.singletonMap("name", "ann"), Duration.ofMinutes(1));
            String stored = context.getBean(StringRedisTemplate.class).opsForValue().get("test:" + key);
            // With no serializer-type property the stored text holds the map as JSON, so the name
            // field appears in quotes.
            assertThat(stored).contains("\"name\":\"ann\"");
            assertThat(operation.<Map<String, String>>get("test", key)).containsEntry("name", "ann");
            // delete reports true because the key existed; after it, get gives null for the
            // missing key.
            assertThat(operation.delete("test", key)).isTrue();
            assertThat(operation.<Object>get("test", key)).isNull();
        });
    }

    @Test
    void valuesAreWrittenAsTheSerializerTypeSays() {
        // With JDK the bytes are read from a raw connection, so no template serializer changes
        // them, and only their first two bytes are checked.
        runner.withPropertyValues("spring.redis.serializer-type=JDK").run(context -> {
            String key = UUID.randomUUID().toString();
            context.getBean(RedisDataOperation.class).set("test", key, "text", Duration.ofMinutes(1));
            byte[] raw = context.getBean(RedisConnectionFactory.class).getConnection().get(("test:" + key).getBytes());
            assertThat(raw).startsWith((byte) 0xAC, (byte) 0xED);
        });
        // ProtoStuff replaces the bean named redisSerializer; Point has no public getters and no
        // no-argument constructor, yet its private fields still round-trip.
        runner.withPropertyValues("spring.redis.serializer-type=ProtoStuff").run(context -> {
            assertThat(context.getBean("redisSerializer")).isInstanceOf(RedisProtoStuffSerializer.class);
            RedisDataOperation operation = context.getBean(RedisDataOperation.class);
            String key = UUID.randomUUID().toString();
            // The lifetime is null here, so the key is removed by hand at the end.
            operation.set("test", key, new Point(3, 4), null);
            assertThat(operation.<Point>get("test", key)).isEqualTo(new Point(3, 4));
            context.getBean(StringRedisTemplate.class).delete("test:" + key);
        });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        // This runner has no spring.redis.enabled and no Redis configurations, so no
        // RedisDataOperation is created.
        FullyNamedRunners.runner().withConfiguration(AutoConfigurations.of(RedisTemplateAutoConfiguration.class, CacheAutoConfiguration.class))
                                      .run(context -> assertThat(context).doesNotHaveBean(RedisDataOperation.class));
    }

    /**
     * equals and hashCode use x and y, so the round-trip check compares content rather than
     * identity; Point(3, 4) hashes to 31*3+4 = 97.
     */
    static class Point {

        private int x;

        private int y;

        Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Point && ((Point) other).x == x && ((Point) other).y == y;
        }

        @Override
        public int hashCode() {
            return 31 * x + y;
        }
    }
}
