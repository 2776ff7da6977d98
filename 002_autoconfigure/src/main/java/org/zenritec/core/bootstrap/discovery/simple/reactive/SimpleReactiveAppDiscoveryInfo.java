/*
 * Simple discovery settings of a reactive application; the same settings as the blocking ones.
 */
package org.zenritec.core.bootstrap.discovery.simple.reactive;

import org.zenritec.core.bootstrap.discovery.simple.SimpleAppDiscoveryInfo;

public class SimpleReactiveAppDiscoveryInfo extends SimpleAppDiscoveryInfo {
}
