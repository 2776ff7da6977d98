/*
 * Bean type that receives the ribbon.client properties; its fields come from
 * PlatformRibbonClientInfo.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon;

import org.zenritec.loadbalancer.ribbon.constants.PlatformRibbonClientInfo;

public class PlatformRibbonClientProperties extends PlatformRibbonClientInfo {
}
