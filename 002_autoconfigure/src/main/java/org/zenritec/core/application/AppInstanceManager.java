/*
 * Keeps the instances that discovery finds for the running application.
 */
package org.zenritec.core.application;

public interface AppInstanceManager {
}
