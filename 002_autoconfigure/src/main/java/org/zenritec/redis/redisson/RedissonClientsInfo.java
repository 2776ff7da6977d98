/*
 * The named Redisson clients bound under spring.redisson: spring.redisson.clients.{name}.*
 */
package org.zenritec.redis.redisson;

import java.util.LinkedHashMap;
import java.util.Map;

public class RedissonClientsInfo {

    /**
     * A LinkedHashMap keeps the clients in the order they were bound. The setter replaces the
     * whole map, so null set here stays null.
     */
    private Map<String, RedissonInfo> clients = new LinkedHashMap<>();

    public Map<String, RedissonInfo> getClients() {
        return clients;
    }

    public void setClients(Map<String, RedissonInfo> clients) {
        this.clients = clients;
    }
}
