/*
 * Finds resources by name in one place (the class path, directories...).
 */
package org.zenritec.sdk.toolkit.resource;

import java.net.URL;

public interface ResourceLoader {

    /**
     * The URL of the resource with this "/"-separated name, or null when this loader has none.
     */
    URL getResource(String name);
}
