/*
 * The application's own description: its id, name and group.
 */
package org.zenritec.core.application;

public interface ApplicationInfo {

    String getId();

    String getName();

    String getGroup();
}
