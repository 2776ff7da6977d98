/*
 * An extension of the plug-in application, told of the plug-ins once they are started.
 */
package org.zenritec.plugin.extension;

import org.pf4j.PluginManager;

public interface PluginExtension {

    void initialize(PluginManager pluginManager);
}
