/*
 * A step the application runs when its context closes. The host application declares them as
 * beans; AppShutdownListener runs each one.
 */
package org.zenritec.core.application.shutdown;

@FunctionalInterface
public interface AppShutdown {

    void shutdown() throws Exception;
}
