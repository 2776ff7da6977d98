/*
 * Loads resources by name through the resource mappings that it was given.
 */
package org.zenritec.sdk.toolkit.resource;

import java.net.URL;

public interface ResourceLoadingService {

    /**
     * The URL of the resource with this "/"-separated name, found by the first mapping whose
     * pattern matches the name and that has the resource; null when none has it.
     */
    URL getResource(String name);
}
