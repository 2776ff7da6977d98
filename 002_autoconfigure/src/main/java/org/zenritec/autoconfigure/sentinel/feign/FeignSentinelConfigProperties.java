/*
 * Adds nothing to FeignSentinelConfigInfo; it is a distinct type that the feign.sentinel
 * properties bind to.
 */
package org.zenritec.autoconfigure.sentinel.feign;

import org.zenritec.sentinel.feign.config.FeignSentinelConfigInfo;

public class FeignSentinelConfigProperties extends FeignSentinelConfigInfo {
}
