/*
 * Brings the started plug-ins' components into the main application, once its beans are made.
 */
package org.zenritec.plugin.extension;

import org.pf4j.PluginManager;
import org.springframework.context.ConfigurableApplicationContext;

public interface ExtensionInitializer {

    /** The prefix of the plug-ins' routes and static resources: /plugin-web/{plugin id}/... */
    String PATH_PREFIX = "plugin-web";

    void initialize(PluginManager pluginManager, ConfigurableApplicationContext context);
}
