/*
 * A log of the platform, API, error or usual, on its way from its publisher to the log service.
 */
package org.zenritec.log.event;

import java.util.Map;

import org.springframework.context.ApplicationEvent;

public class PlatformLogEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    public enum Kind {
        API, ERROR, USUAL
    }

    private final Kind kind;

    public PlatformLogEvent(Kind kind, Map<String, Object> log) {
        super(log);
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getLog() {
        return (Map<String, Object>) getSource();
    }
}
