/*
 * The platform's usual logs of the application, published under its name.
 */
package org.zenritec.log.logger;

import org.zenritec.log.LogOperations;
import org.zenritec.log.publisher.UsualLogApplicationPublisher;

/**
 * Each level method differs only in the fixed level string it passes; the service id and publisher
 * are set once and used by every call.
 */
public class PlatformLogger implements LogOperations {

    /**
     * Passed with every log, so all logs of this logger carry the same service id.
     */
    private final String serviceId;

    private final UsualLogApplicationPublisher publisher;

    public PlatformLogger(String serviceId, UsualLogApplicationPublisher publisher) {
        this.serviceId = serviceId;
        this.publisher = publisher;
    }

    @Override
    public void info(String id, String data) {
        // Level "INFO"; the id and data go to the publisher as given, unchecked for null or empty.
        publisher.publishEvent(serviceId, "INFO", id, data);
    }

    @Override
    public void warn(String id, String data) {
        // Same call as info, with level "WARN".
        publisher.publishEvent(serviceId, "WARN", id, data);
    }

    @Override
    public void error(String id, String data) {
        // Level "ERROR"; this publishes a usual log of that level, not an error log event.
        publisher.publishEvent(serviceId, "ERROR", id, data);
    }
}
