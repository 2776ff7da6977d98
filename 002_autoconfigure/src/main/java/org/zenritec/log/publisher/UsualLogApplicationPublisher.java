/*
 * Publishes a usual log of the application.
 */
package org.zenritec.log.publisher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zenritec.log.event.PlatformLogEvent;

/**
 * Builds a usual log as an ordered map of service id, level, id and data, then hands it to the
 * implementor's publish under the USUAL kind.
 */
public interface UsualLogApplicationPublisher {

    void publish(PlatformLogEvent.Kind kind, Map<String, Object> log);

    default void publishEvent(String serviceId, String level, String id, String data) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("serviceId", serviceId);
        log.put("level", level);
        // The id and data parameters are stored under the keys logId and logData, not under their
        // parameter names.
        log.put("logId", id);
        log.put("logData", data);
        publish(PlatformLogEvent.Kind.USUAL, log);
    }
}
