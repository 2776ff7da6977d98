/*
 * Settings of the load balancer's instance cache. The load balancer asks discovery on each choice,
 * so nothing reads a setting yet.
 */
package org.zenritec.core.loadbalancer.config;

public class AppLoadBalancerCacheInfo {
}
