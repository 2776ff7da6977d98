/*
 * Plug-in settings, bound from spring.plugin: the directory the plug-ins are loaded from, and
 * pf4j's runtime mode (deployment: plug-in jars; development: plug-in directories).
 */
package org.zenritec.plugin.integration;

import org.pf4j.RuntimeMode;

public class AutoIntegrationConfiguration {

    private String pluginPath = "plugins";

    private RuntimeMode runtimeMode = RuntimeMode.DEPLOYMENT;

    public String getPluginPath() {
        return pluginPath;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    public RuntimeMode getRuntimeMode() {
        return runtimeMode;
    }

    public void setRuntimeMode(RuntimeMode runtimeMode) {
        this.runtimeMode = runtimeMode;
    }
}
