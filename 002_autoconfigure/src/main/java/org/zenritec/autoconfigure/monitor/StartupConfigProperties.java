/*
 * Binding target for the "spring.startup" settings, adding nothing to StartupConfigInfo.
 */
package org.zenritec.autoconfigure.monitor;

import org.zenritec.monitor.startup.StartupConfigInfo;

public class StartupConfigProperties extends StartupConfigInfo {

}
