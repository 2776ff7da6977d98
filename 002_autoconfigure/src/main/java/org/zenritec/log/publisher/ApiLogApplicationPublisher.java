/*
 * Publishes the API log of a method call.
 */
package org.zenritec.log.publisher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zenritec.log.event.PlatformLogEvent;

/**
 * Builds an API log of one method call as an ordered map of title, method class, method name and
 * timeMillis, and hands it to publish under the API kind.
 */
public interface ApiLogApplicationPublisher {

    void publish(PlatformLogEvent.Kind kind, Map<String, Object> log);

    default void publishEvent(String title, String methodClass, String methodName, long timeMillis) {
        // LinkedHashMap keeps the insertion order, so every API log lists title first and
        // timeMillis last.
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("title", title);
        log.put("methodClass", methodClass);
        log.put("methodName", methodName);
        log.put("timeMillis", timeMillis);
        publish(PlatformLogEvent.Kind.API, log);
    }
}
