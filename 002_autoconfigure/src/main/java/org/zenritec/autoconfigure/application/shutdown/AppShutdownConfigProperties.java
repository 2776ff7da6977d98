/*
 * Binding target for spring.shutdown settings; all fields come from AppShutdownConfigInfo.
 */
package org.zenritec.autoconfigure.application.shutdown;

import org.zenritec.core.application.shutdown.AppShutdownConfigInfo;

public class AppShutdownConfigProperties extends AppShutdownConfigInfo {
}
