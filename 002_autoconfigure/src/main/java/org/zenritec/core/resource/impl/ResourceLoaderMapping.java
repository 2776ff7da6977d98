/*
 * A resource mapping whose loaders are asked in turn; the first that finds the resource gives it.
 */
package org.zenritec.core.resource.impl;

import java.net.URL;

import org.zenritec.sdk.toolkit.resource.ResourceLoader;
import org.zenritec.sdk.toolkit.resource.loader.SuperResourceLoader;

public class ResourceLoaderMapping extends ResourceMapping {

    private ResourceLoader[] loaders = new ResourceLoader[0];

    public void setLoaders(ResourceLoader[] loaders) {
        this.loaders = loaders;
    }

    /**
     * Binds the mapping to the service that it serves, which its super loaders go back to.
     */
    public void init(ResourceLoadingServiceImpl service) {
        for (ResourceLoader loader : loaders) {
            if (loader instanceof SuperResourceLoader) {
                ((SuperResourceLoader) loader).setResourceLoadingService(service);
            }
        }
    }

    @Override
    public URL getResource(String name) {
        for (ResourceLoader loader : loaders) {
            URL resource = loader.getResource(name);
            if (null != resource) {
                return resource;
            }
        }
        return null;
    }
}
