/*
 * Holds the single shared instance of the JVM information properties; the private constructor
 * leaves ME as the only instance.
 */
package org.zenritec.autoconfigure.application.jvm;

import org.zenritec.core.application.jvm.AppJvmInfo;

public class AppJvmProperties extends AppJvmInfo {
    private static final long serialVersionUID = -6773719075638761776L;

    public static final AppJvmProperties ME = new AppJvmProperties();

    private AppJvmProperties() {}
}
