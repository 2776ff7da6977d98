/*
 * Logs, when the application is ready, its name and how long its context took from start to
 * ready.
 */
package org.zenritec.core.application.startup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;

public class AppStartupMonitor implements AppStartupReporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppStartupMonitor.class);

    private final ApplicationInfoProperties applicationInfo;

    public AppStartupMonitor(ApplicationInfoProperties applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        long cost = System.currentTimeMillis() - event.getApplicationContext().getStartupDate();
        LOGGER.info("Application {} is ready, started in {} ms", applicationInfo.getName(), cost);
    }
}
