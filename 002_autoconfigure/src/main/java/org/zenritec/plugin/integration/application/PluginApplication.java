/*
 * The plug-ins of the application and the extensions told of them.
 */
package org.zenritec.plugin.integration.application;

import org.zenritec.plugin.extension.PluginExtension;

public interface PluginApplication {

    void addExtension(PluginExtension extension);
}
