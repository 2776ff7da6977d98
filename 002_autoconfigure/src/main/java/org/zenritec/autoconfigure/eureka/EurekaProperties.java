/*
 * Properties type the Eureka client is built from. The three-argument constructor passes
 * application info, discovery info and local network info to the base type, and the empty
 * constructor leaves all of it to binding.
 */
package org.zenritec.autoconfigure.eureka;

import org.zenritec.core.application.ApplicationInfo;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryInfo;
import org.zenritec.eureka.base.config.EurekaInfo;
import org.zenritec.eureka.base.config.EurekaLocalInfo;

/**
 * Configuration properties for Eureka client application.
 */
public class EurekaProperties extends EurekaInfo {

    private static final long serialVersionUID = -4839537141597927848L;

    public EurekaProperties() {

    }

    public EurekaProperties(ApplicationInfo applicationInfo,
                            AppDiscoveryInfo appDiscoveryInfo, EurekaLocalInfo eurekaLocalInfo) {
        super(applicationInfo, appDiscoveryInfo, eurekaLocalInfo);
    }
}
