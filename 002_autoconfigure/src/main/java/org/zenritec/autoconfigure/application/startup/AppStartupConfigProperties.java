/*
 * Binding target for spring.startup settings, inheriting all fields from AppStartupConfigInfo.
 */
package org.zenritec.autoconfigure.application.startup;

import org.zenritec.core.application.startup.AppStartupConfigInfo;

public class AppStartupConfigProperties extends AppStartupConfigInfo {
}
