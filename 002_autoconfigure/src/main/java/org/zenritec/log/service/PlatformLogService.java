/*
 * Keeps the platform's logs: the remote log service, or its fallback.
 */
package org.zenritec.log.service;

import java.util.Map;

public interface PlatformLogService {

    void saveApiLog(Map<String, Object> log);

    void saveErrorLog(Map<String, Object> log);

    void saveUsualLog(Map<String, Object> log);
}
