/*
 * Reads the routes, a JSON object of {source: {target: {key: value}}}, from the routing data id of
 * the config center and follows its changes; it is asked after the mock routing and before the
 * routing server.
 */
package org.zenritec.nacos.client.confcenter.routing;

import java.util.Collections;
import java.util.Map;

import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.config.listener.AbstractListener;
import com.alibaba.nacos.api.exception.NacosException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.zenritec.nacos.client.confcenter.config.NacosRoutingInfo;

/**
 * Reads the routes from the config center when it is constructed and swaps in a freshly parsed map
 * each time the listener delivers new content. getRouting answers from whichever map is current,
 * without blocking on the config center.
 */
public class DefaultNacosAppRoutingService implements NacosAppRoutingService {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The map is replaced as a whole and never changed in place, so a reader sees either the old
     * or the new routes. It stays empty until the constructor's first update.
     */
    private volatile Map<String, Map<String, Map<String, String>>> routes = Collections.emptyMap();

    public DefaultNacosAppRoutingService(ConfigService configService, NacosRoutingInfo routingInfo) {
        try {
            // Reads the current content, waiting up to 3000 ms, and registers the listener in the
            // same call; the read content is parsed at once.
            update(configService.getConfigAndSignListener(routingInfo.getDataId(), routingInfo.getGroup(), 3000,
                    new AbstractListener() {
                        @Override
                        public void receiveConfigInfo(String content) {
                            update(content);
                        }
                    }));
        } catch (NacosException e) {
            // A failed first read stops construction; the service does not start with empty
            // routes.
            throw new IllegalStateException("Cannot read the routes " + routingInfo.getDataId(), e);
        }
    }

    private void update(String content) {
        try {
            // Null or blank content clears the routes to an empty map.
            routes = content == null || content.isBlank() ? Collections.emptyMap()
                    : MAPPER.readValue(content, new TypeReference<Map<String, Map<String, Map<String, String>>>>() { });
        } catch (JsonProcessingException e) {
            // routes is assigned only after parsing succeeds, so when a listener delivers invalid
            // JSON the previous routes stay in place.
            throw new IllegalArgumentException("The routes are not a JSON object of objects: " + content, e);
        }
    }

    @Override
    public Map<String, String> getRouting(String source, String target) {
        // Each missing level falls back to an empty map, so the result is never null. For example,
        // {"a":{"b":{"zone":"x"}}} gives {zone=x} for (a, b) and {} for (a, c).
        return routes.getOrDefault(source, Collections.emptyMap()).getOrDefault(target, Collections.emptyMap());
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
