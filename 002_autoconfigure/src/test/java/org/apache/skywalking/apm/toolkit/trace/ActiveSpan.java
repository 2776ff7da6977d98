/*
 * Test stand-in for SkyWalking's ActiveSpan, which does nothing until the agent rewrites it: it keeps
 * the tags so that a test can see them.
 */
package org.apache.skywalking.apm.toolkit.trace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveSpan {

    public static final Map<String, String> TAGS = new ConcurrentHashMap<>();

    private ActiveSpan() {
    }

    public static void tag(String key, String value) {
        TAGS.put(key, value);
    }
}
