/*
 * A logger that hands every call on to the SLF4J logger of its name.
 */
package org.zenritec.commons.logging;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.LoggerFactory;
import org.slf4j.helpers.SubstituteLogger;

public class SmartSlf4jLogger extends SubstituteLogger {

    SmartSlf4jLogger(String name) {
        super(name, new LinkedBlockingQueue<>(), true);
        setDelegate(LoggerFactory.getLogger(name));
    }
}
