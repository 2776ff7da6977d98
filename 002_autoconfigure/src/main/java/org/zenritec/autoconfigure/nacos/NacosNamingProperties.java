/*
 * Naming settings for the application, built from its name through the NacosNamingInfo
 * constructor.
 */
package org.zenritec.autoconfigure.nacos;

import org.zenritec.nacos.base.config.naming.NacosNamingInfo;

public class NacosNamingProperties extends NacosNamingInfo {
    public NacosNamingProperties(String applicationName) {
        super(applicationName);
    }
}
