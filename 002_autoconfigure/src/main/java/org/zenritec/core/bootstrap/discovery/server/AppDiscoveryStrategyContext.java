/*
 * The discovery strategy of the request being served: metadata that the instances chosen for it
 * must carry. The servlet filter keeps it in a thread local that follows tasks handed to other
 * threads; the reactive filter keeps it in the Reactor context under this class.
 */
package org.zenritec.core.bootstrap.discovery.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.ttl.TransmittableThreadLocal;

import org.zenritec.core.application.AppInstance;

public final class AppDiscoveryStrategyContext {

    private static final TransmittableThreadLocal<Map<String, String>> STRATEGY = new TransmittableThreadLocal<>();

    private AppDiscoveryStrategyContext() {
    }

    static void set(Map<String, String> strategy) {
        STRATEGY.set(strategy);
    }

    static void clear() {
        STRATEGY.remove();
    }

    public static Map<String, String> get() {
        Map<String, String> strategy = STRATEGY.get();
        return strategy == null ? Collections.emptyMap() : strategy;
    }

    /**
     * The instances that carry every entry of the strategy; all of them when the strategy is empty.
     */
    public static List<AppInstance> select(List<AppInstance> instances, Map<String, String> strategy) {
        return instances.stream()
                .filter(instance -> instance.getMetadata().entrySet().containsAll(strategy.entrySet()))
                .collect(Collectors.toList());
    }

    static Map<String, String> fromHeaders(Map<String, List<String>> headers, String prefix) {
        return headers.entrySet().stream()
                .filter(header -> header.getKey().toLowerCase().startsWith(prefix.toLowerCase())
                        && !header.getValue().isEmpty())
                .collect(Collectors.toMap(header -> header.getKey().substring(prefix.length()).toLowerCase(),
                        header -> header.getValue().get(0), (first, second) -> first));
    }
}
