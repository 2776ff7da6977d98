/*
 * Told when the platform's web server has started.
 */
package org.zenritec.netty.api;

public interface ServerListener {

    void onStarted(int port);
}
