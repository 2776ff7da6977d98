/*
 * Holds the local instance's port, secure port and URL prefix: the empty constructor is for
 * binding, the other seeds computed values.
 */
package org.zenritec.autoconfigure.eureka;

import org.zenritec.eureka.base.config.EurekaLocalInfo;

/**
 * Configuration properties(local info) for Eureka client application.
 */
public class EurekaLocalProperties extends EurekaLocalInfo {

    public EurekaLocalProperties() {

    }

    public EurekaLocalProperties(int port, int securePort, String urlPrefix) {
        super(port, securePort, urlPrefix);
    }
}
