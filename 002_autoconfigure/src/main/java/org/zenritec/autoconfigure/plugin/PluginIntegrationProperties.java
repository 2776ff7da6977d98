/*
 * Exposes AutoIntegrationConfiguration as the bean bound to spring.plugin.* properties.
 */
package org.zenritec.autoconfigure.plugin;

import org.zenritec.plugin.integration.AutoIntegrationConfiguration;

public class PluginIntegrationProperties extends AutoIntegrationConfiguration {
}
