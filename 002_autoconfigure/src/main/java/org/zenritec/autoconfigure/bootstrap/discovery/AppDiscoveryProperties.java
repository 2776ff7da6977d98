/*
 * Inherited discovery model, typed here for discovery property binding.
 */
package org.zenritec.autoconfigure.bootstrap.discovery;

import org.zenritec.core.bootstrap.discovery.AppDiscoveryInfo;

public class AppDiscoveryProperties extends AppDiscoveryInfo {
}
