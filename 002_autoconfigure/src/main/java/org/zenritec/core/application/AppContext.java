/*
 * The running application's own context: the metadata that describes this instance, filled in by
 * the metadata contributor and read by the parts that announce or route the instance.
 */
package org.zenritec.core.application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppContext {

    private final Map<String, String> metadata = new ConcurrentHashMap<>();

    public Map<String, String> getMetadata() {
        return metadata;
    }
}
