/*
 * Empty subclass of the shared OSS settings type, used as the bean type bound to platform.oss.
 */
package org.zenritec.autoconfigure.oss;

import org.zenritec.oss.config.PlatformOSSInfo;

public class PlatformOSSProperties extends PlatformOSSInfo {

}
