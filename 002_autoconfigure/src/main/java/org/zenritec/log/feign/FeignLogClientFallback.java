/*
 * The log service when no remote one answers: each log becomes a line of the application's own
 * log, tagged with the application's name.
 */
package org.zenritec.log.feign;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.log.service.PlatformLogService;

public class FeignLogClientFallback implements PlatformLogService {

    private static final Logger LOGGER = LoggerFactory.getLogger(FeignLogClientFallback.class);

    @Override
    public void saveApiLog(Map<String, Object> log) {
        LOGGER.info("[{}] api log {}", log.get("serviceId"), log);
    }

    @Override
    public void saveErrorLog(Map<String, Object> log) {
        LOGGER.error("[{}] error log {}", log.get("serviceId"), log);
    }

    @Override
    public void saveUsualLog(Map<String, Object> log) {
        LOGGER.info("[{}] usual log {}", log.get("serviceId"), log);
    }
}
