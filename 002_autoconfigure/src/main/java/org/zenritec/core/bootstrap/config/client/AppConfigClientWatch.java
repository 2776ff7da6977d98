/*
 * Polls the config server through the context refresher, which refreshes the context when a value
 * changed.
 */
package org.zenritec.core.bootstrap.config.client;

import org.zenritec.core.context.refresh.AppContextRefresher;

public class AppConfigClientWatch {

    private final AppContextRefresher contextRefresher;

    public AppConfigClientWatch(AppContextRefresher contextRefresher) {
        this.contextRefresher = contextRefresher;
    }

    public void watchRemoteServer() {
        contextRefresher.refresh();
    }
}
