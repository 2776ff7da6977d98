/*
 * Holds routing settings; it adds nothing to NacosRoutingInfo except a fixed serialization id.
 */
package org.zenritec.autoconfigure.nacos.confcenter.routing;

import org.zenritec.nacos.client.confcenter.config.NacosRoutingInfo;

/**
 * Nacos routing config.
 *
 */
public class NacosRoutingProperties extends NacosRoutingInfo {

    private static final long serialVersionUID = 228462360731850581L;

}
