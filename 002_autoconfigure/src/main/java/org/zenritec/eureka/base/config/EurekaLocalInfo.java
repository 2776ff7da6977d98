/*
 * Where this instance answers, bound from eureka.local: its port, its secure port (-1 when it has
 * none) and the prefix of its URLs (the servlet context path).
 */
package org.zenritec.eureka.base.config;

import java.io.Serializable;

public class EurekaLocalInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int port;

    private int securePort = -1;

    private String urlPrefix = "";

    public EurekaLocalInfo() {
    }

    public EurekaLocalInfo(int port, int securePort, String urlPrefix) {
        this.port = port;
        this.securePort = securePort;
        this.urlPrefix = urlPrefix;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSecurePort() {
        return securePort;
    }

    public void setSecurePort(int securePort) {
        this.securePort = securePort;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
}
