/*
 * Hands the error logs to the log service.
 */
package org.zenritec.log.event;

import java.util.Map;

import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.launcher.ServerConfigProperties;
import org.zenritec.log.service.PlatformLogService;

/**
 * Saves only ERROR kind events; the parent filters by kind and adds serviceId, port and host
 * before save runs.
 */
public class ErrorLogListener extends AbstractLogListener {

    public ErrorLogListener(PlatformLogService logService, ServerConfigProperties serverConfig, ApplicationInfoProperties applicationInfo) {
        super(PlatformLogEvent.Kind.ERROR, logService, serverConfig, applicationInfo);
    }

    @Override
    protected void save(Map<String, Object> log) {
        // The map arrives enriched and goes unchanged to the service's error log store, one call
        // per event.
        logService.saveErrorLog(log);
    }
}
