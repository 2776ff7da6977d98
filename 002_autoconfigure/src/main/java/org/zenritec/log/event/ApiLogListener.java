/*
 * Hands the api logs to the log service.
 */
package org.zenritec.log.event;

import java.util.Map;

import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.launcher.ServerConfigProperties;
import org.zenritec.log.service.PlatformLogService;

/**
 * Saves only API kind events; the filtering and the server and application tags come from the
 * parent before save is called.
 */
public class ApiLogListener extends AbstractLogListener {

    public ApiLogListener(PlatformLogService logService, ServerConfigProperties serverConfig, ApplicationInfoProperties applicationInfo) {
        super(PlatformLogEvent.Kind.API, logService, serverConfig, applicationInfo);
    }

    @Override
    protected void save(Map<String, Object> log) {
        // Gets the already enriched map and passes it on unchanged to the service's API log store.
        logService.saveApiLog(log);
    }
}
