/*
 * Facts about the running JVM.
 */
package org.zenritec.sdk.toolkit.util;

import java.lang.management.ManagementFactory;

public final class JvmToolUtil {

    // Whether the JVM was started with the JDWP debugging agent (-agentlib:jdwp or -Xrunjdwp).
    public static final boolean JVM_DEBUGGING = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
            .anyMatch(argument -> argument.startsWith("-agentlib:jdwp") || argument.startsWith("-Xrunjdwp"));

    private JvmToolUtil() {
    }
}
