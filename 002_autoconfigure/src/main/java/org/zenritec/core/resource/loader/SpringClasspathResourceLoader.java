/*
 * Finds resources on the class path: through Spring's resource loader when it is given one, else
 * through the default class loader.
 */
package org.zenritec.core.resource.loader;

import java.io.IOException;
import java.net.URL;

import org.springframework.core.io.Resource;
import org.springframework.util.ClassUtils;
import org.zenritec.sdk.toolkit.resource.ResourceLoader;

/**
 * Until setResourceLoader is called, lookups go through the default class loader.
 */
public class SpringClasspathResourceLoader implements ResourceLoader {

    private org.springframework.core.io.ResourceLoader resourceLoader;

    public void setResourceLoader(org.springframework.core.io.ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    @Override
    public URL getResource(String name) {
        // Class-path names are relative to the root, so one leading slash is dropped: "/a.txt"
        // becomes "a.txt".
        String path = name.startsWith("/") ? name.substring(1) : name;
        if (null == resourceLoader) {
            return ClassUtils.getDefaultClassLoader().getResource(path);
        }
        // The classpath: prefix makes Spring search the class path whatever the loader's default
        // location kind is.
        Resource resource = resourceLoader.getResource(org.springframework.core.io.ResourceLoader.CLASSPATH_URL_PREFIX + path);
        try {
            // A missing resource gives null, so ResourceLoaderMapping moves on to its next loader.
            return resource.exists() ? resource.getURL() : null;
        } catch (IOException e) {
            // An IOException from getURL is wrapped in an unchecked exception, so the method
            // declares no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
