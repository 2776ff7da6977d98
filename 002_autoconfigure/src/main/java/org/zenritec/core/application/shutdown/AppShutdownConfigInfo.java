/*
 * Base of the shutdown settings bound under spring.shutdown.
 */
package org.zenritec.core.application.shutdown;

public class AppShutdownConfigInfo {
}
