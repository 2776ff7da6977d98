/*
 * Passes the server port to ServerConfigInfo. Its callback, which Spring runs once after all
 * non-lazy singletons exist, does nothing here.
 */
package org.zenritec.autoconfigure.launcher;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.zenritec.core.launcher.ServerConfigInfo;

public class ServerConfigProperties extends ServerConfigInfo implements SmartInitializingSingleton {

    public ServerConfigProperties(Integer port) {
        super(port);
    }

    @Override
    public void afterSingletonsInstantiated() {
    }
}
