/*
 * Runs every AppShutdown step, in the order given, when the application context closes. A step
 * that fails is logged and the remaining steps still run.
 */
package org.zenritec.core.application.shutdown;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

public class AppShutdownListener implements ApplicationListener<ContextClosedEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppShutdownListener.class);

    private final List<AppShutdown> appShutdowns;

    public AppShutdownListener(List<AppShutdown> appShutdowns) {
        this.appShutdowns = appShutdowns;
    }

    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        for (AppShutdown appShutdown : appShutdowns) {
            try {
                appShutdown.shutdown();
            } catch (Exception e) {
                LOGGER.error("Shutdown step {} failed", appShutdown, e);
            }
        }
    }
}
