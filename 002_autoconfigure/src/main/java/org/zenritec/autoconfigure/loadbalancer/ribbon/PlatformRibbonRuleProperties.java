/*
 * Bean type that receives the ribbon.rule properties; its fields come from PlatformRibbonRuleInfo.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon;

import org.zenritec.loadbalancer.ribbon.config.PlatformRibbonRuleInfo;

public class PlatformRibbonRuleProperties extends PlatformRibbonRuleInfo {
}
