/*
 * Base of the JVM information bound under spring.application when
 * spring.application.jvm.enabled is true.
 */
package org.zenritec.core.application.jvm;

import java.io.Serializable;

public class AppJvmInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
