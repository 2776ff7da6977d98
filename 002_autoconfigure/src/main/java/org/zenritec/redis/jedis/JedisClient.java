/*
 * Reads and writes text values through a Jedis pool, a connection for each call.
 */
package org.zenritec.redis.jedis;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class JedisClient {

    private final JedisPool pool;

    public JedisClient(JedisPool pool) {
        this.pool = pool;
    }

    public void set(String key, String value) {
        try (Jedis jedis = pool.getResource()) {
            jedis.set(key, value);
        }
    }

    public String get(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.get(key);
        }
    }
}
