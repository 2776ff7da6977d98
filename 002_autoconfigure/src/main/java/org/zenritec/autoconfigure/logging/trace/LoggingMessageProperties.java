/*
 * Adds only a serialVersionUID to LoggingMessageInfo, giving the trace-message settings a local
 * type.
 */
package org.zenritec.autoconfigure.logging.trace;

import org.zenritec.commons.logging.config.LoggingMessageInfo;

public class LoggingMessageProperties extends LoggingMessageInfo {
    private static final long serialVersionUID = -529984121626477928L;
}
