/*
 * The port the application's server listens on.
 */
package org.zenritec.core.launcher;

public class ServerConfigInfo {

    private final Integer port;

    public ServerConfigInfo(Integer port) {
        this.port = port;
    }

    public Integer getPort() {
        return port;
    }
}
