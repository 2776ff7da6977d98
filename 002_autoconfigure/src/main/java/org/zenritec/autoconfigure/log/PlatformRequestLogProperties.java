/*
 * Subclass of PlatformRequestLogInfo with no added members, injected as the request-log settings.
 */
package org.zenritec.autoconfigure.log;

import org.zenritec.log.config.PlatformRequestLogInfo;

public class PlatformRequestLogProperties extends PlatformRequestLogInfo {
}
