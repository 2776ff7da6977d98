/*
 * Empty subclass; all state and behavior come from AppLoadBalancerCacheInfo.
 */
package org.zenritec.autoconfigure.loadbalancer;

import org.zenritec.core.loadbalancer.config.AppLoadBalancerCacheInfo;

public class AppLoadBalancerCacheProperties extends AppLoadBalancerCacheInfo {
}
