/*
 * Inherited strategy model, typed here for strategy property binding.
 */
package org.zenritec.autoconfigure.bootstrap.discovery;

import org.zenritec.core.bootstrap.discovery.AppDiscoveryStrategyInfo;

public class AppDiscoveryStrategyProperties extends AppDiscoveryStrategyInfo {
}
