/*
 * Hands the logs of its kind to the log service, tagged with the application's name and the
 * server's address and port.
 */
package org.zenritec.log.event;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.springframework.context.ApplicationListener;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.launcher.ServerConfigProperties;
import org.zenritec.log.service.PlatformLogService;

/**
 * Every listener receives every PlatformLogEvent and keeps only those of its own kind, so exactly
 * one of the three subclasses saves a given log.
 */
public abstract class AbstractLogListener implements ApplicationListener<PlatformLogEvent> {

    private final PlatformLogEvent.Kind kind;

    /**
     * Protected so each subclass's save can call its own method of the service.
     */
    protected final PlatformLogService logService;

    private final ServerConfigProperties serverConfig;

    private final ApplicationInfoProperties applicationInfo;

    protected AbstractLogListener(PlatformLogEvent.Kind kind, PlatformLogService logService, ServerConfigProperties serverConfig,
                                  ApplicationInfoProperties applicationInfo) {
        this.kind = kind;
        this.logService = logService;
        this.serverConfig = serverConfig;
        this.applicationInfo = applicationInfo;
    }

    protected abstract void save(Map<String, Object> log);

    @Override
    public void onApplicationEvent(PlatformLogEvent event) {
        // With no log service the event is dropped silently, and nothing is added to the map.
        if (kind != event.getKind() || null == logService) {
            return;
        }
        // This is the publisher's own map, changed in place before it is saved.
        Map<String, Object> log = event.getLog();
        // A serviceId already in the log is kept; only a missing one gets the application's name.
        log.putIfAbsent("serviceId", applicationInfo.getName());
        // Unlike serviceId, the port overwrites any value the publisher set.
        log.put("serverPort", serverConfig.getPort());
        try {
            log.put("serverHost", InetAddress.getLocalHost().getHostAddress());
        } catch (UnknownHostException e) {
            log.put("serverHost", InetAddress.getLoopbackAddress().getHostAddress());
        }
        // Called only after the map holds serviceId, serverPort and serverHost.
        save(log);
    }
}
