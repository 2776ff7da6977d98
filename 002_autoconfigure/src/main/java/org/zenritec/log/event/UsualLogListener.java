/*
 * Hands the usual logs to the log service.
 */
package org.zenritec.log.event;

import java.util.Map;

import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.launcher.ServerConfigProperties;
import org.zenritec.log.service.PlatformLogService;

/**
 * Saves only USUAL kind events; the parent filters by kind and adds serviceId, port and host
 * before save runs.
 */
public class UsualLogListener extends AbstractLogListener {

    public UsualLogListener(PlatformLogService logService, ServerConfigProperties serverConfig, ApplicationInfoProperties applicationInfo) {
        super(PlatformLogEvent.Kind.USUAL, logService, serverConfig, applicationInfo);
    }

    @Override
    protected void save(Map<String, Object> log) {
        // The map arrives enriched and goes unchanged to the service's usual log store, one call
        // per event.
        logService.saveUsualLog(log);
    }
}
