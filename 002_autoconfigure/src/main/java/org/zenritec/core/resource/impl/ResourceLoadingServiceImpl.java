/*
 * Loads a resource through the first of its mappings whose pattern matches the name and that has
 * the resource. Names are taken from the root: "a.txt" is "/a.txt".
 */
package org.zenritec.core.resource.impl;

import java.net.URL;

import org.zenritec.sdk.toolkit.resource.ResourceLoadingService;

public class ResourceLoadingServiceImpl implements ResourceLoadingService {

    private ResourceMapping[] resourceMappings = new ResourceMapping[0];

    public void setResourceMappings(ResourceMapping[] resourceMappings) {
        this.resourceMappings = resourceMappings;
    }

    @Override
    public URL getResource(String name) {
        String rooted = name.startsWith("/") ? name : "/" + name;
        for (ResourceMapping mapping : resourceMappings) {
            if (mapping.matches(rooted)) {
                URL resource = mapping.getResource(rooted);
                if (null != resource) {
                    return resource;
                }
            }
        }
        return null;
    }
}
