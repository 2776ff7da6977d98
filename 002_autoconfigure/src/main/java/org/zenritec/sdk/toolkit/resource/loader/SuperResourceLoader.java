/*
 * Loads, in place of a resource that the loaders before it don't find, the resource of its name
 * through the whole loading service: a fallback such as a default page. Without a name it finds
 * nothing; asked for that name itself (rooted or not), it finds nothing either.
 */
package org.zenritec.sdk.toolkit.resource.loader;

import java.net.URL;

import org.zenritec.sdk.toolkit.resource.ResourceLoader;
import org.zenritec.sdk.toolkit.resource.ResourceLoadingService;

public class SuperResourceLoader implements ResourceLoader {

    private String name;

    private ResourceLoadingService resourceLoadingService;

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceLoadingService(ResourceLoadingService resourceLoadingService) {
        this.resourceLoadingService = resourceLoadingService;
    }

    @Override
    public URL getResource(String requested) {
        if (null == name || null == resourceLoadingService || requested.replaceFirst("^/", "").equals(name.replaceFirst("^/", ""))) {
            return null;
        }
        return resourceLoadingService.getResource(name);
    }
}
