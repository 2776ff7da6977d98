/*
 * Builds a VelocityEngine whose templates are the Spring resources under a resource loader path: read from the
 * file system when the path is a directory and file system access is preferred (so that changes are seen), else
 * through Spring's ResourceLoader; Velocity properties are applied on top.
 */
package org.zenritec.template.velocity.spring.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.FileResourceLoader;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;

/**
 * Holds its settings in fields set before use; each createVelocityEngine call builds and
 * initializes a new engine from them.
 */
public class VelocityEngineFactory implements ResourceLoaderAware {

    // The name of the one Velocity resource loader, the prefix of its settings (spring.resource.loader.cache, ...).
    public static final String RESOURCE_LOADER_NAME = "spring";

    /**
     * Null means no resource loader is configured here and only velocityProperties decide where
     * templates come from.
     */
    private String resourceLoaderPath;

    private boolean preferFileSystemAccess = true;

    /**
     * The setter replaces this object rather than merging into it.
     */
    private Properties velocityProperties = new Properties();

    private ResourceLoader resourceLoader = new DefaultResourceLoader();

    public void setResourceLoaderPath(String resourceLoaderPath) {
        this.resourceLoaderPath = resourceLoaderPath;
    }

    public void setPreferFileSystemAccess(boolean preferFileSystemAccess) {
        this.preferFileSystemAccess = preferFileSystemAccess;
    }

    public void setVelocityProperties(Properties velocityProperties) {
        this.velocityProperties = velocityProperties;
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public VelocityEngine createVelocityEngine() throws IOException, VelocityException {
        VelocityEngine velocityEngine = new VelocityEngine();
        if (null != resourceLoaderPath) {
            // A trailing slash lets template names be appended directly, e.g.
            // "classpath:templates" and "a.vm" become "classpath:templates/a.vm".
            String path = resourceLoaderPath.endsWith("/") ? resourceLoaderPath : resourceLoaderPath + "/";
            // Non-null only when file system access is preferred and the path resolves to an
            // existing directory; otherwise the Spring loader is used.
            File directory = preferFileSystemAccess ? directory(path) : null;
            // Stored so SpringResourceLoader.init can fetch the ResourceLoader from the runtime;
            // it is set even when the file loader is chosen.
            velocityEngine.setApplicationAttribute(ResourceLoader.class.getName(), resourceLoader);
            velocityEngine.setProperty(RuntimeConstants.RESOURCE_LOADER, RESOURCE_LOADER_NAME);
            velocityEngine.setProperty(RESOURCE_LOADER_NAME + ".resource.loader.class",
                    (null != directory ? FileResourceLoader.class : SpringResourceLoader.class).getName());
            // FileResourceLoader gets the directory's absolute path, SpringResourceLoader the
            // slash-terminated Spring location.
            velocityEngine.setProperty(RESOURCE_LOADER_NAME + ".resource.loader.path", null != directory ? directory.getAbsolutePath() : path);
        }
        // Applied after the loader settings, so a property with the same key overrides them; keys
        // are cast to String, so a non-String key throws ClassCastException.
        velocityProperties.forEach((key, value) -> velocityEngine.setProperty((String) key, value));
        // init must come after every setProperty, since the settings are read when the engine
        // initializes.
        velocityEngine.init();
        return velocityEngine;
    }

    private File directory(String path) {
        try {
            // getFile throws an IOException for a resource that is not a file, and a plain file is
            // rejected below, both giving null.
            File file = resourceLoader.getResource(path).getFile();
            return file.isDirectory() ? file : null;
        } catch (IOException e) {
            // not in the file system, e.g. inside a jar
            return null;
        }
    }

    /**
     * The Velocity resource loader of the Spring resources under its path, through the engine's Spring ResourceLoader.
     */
    public static class SpringResourceLoader extends org.apache.velocity.runtime.resource.loader.ResourceLoader {

        private ResourceLoader resourceLoader;

        private String path;

        @Override
        public void init(ExtendedProperties configuration) {
            // Depends on createVelocityEngine having set this application attribute before init;
            // rsvc is the runtime services of the base loader.
            this.resourceLoader = (ResourceLoader) rsvc.getApplicationAttribute(ResourceLoader.class.getName());
            // The value set under "spring.resource.loader.path", already ending in a slash.
            this.path = configuration.getString("path");
        }

        @Override
        public InputStream getResourceStream(String source) throws ResourceNotFoundException {
            org.springframework.core.io.Resource resource = resourceLoader.getResource(path + source);
            try {
                return resource.getInputStream();
            } catch (IOException e) {
                // Velocity expects ResourceNotFoundException for a template it cannot read, so the
                // IOException is wrapped with the full location.
                throw new ResourceNotFoundException("Cannot find Velocity template " + path + source, e);
            }
        }

        @Override
        public boolean isSourceModified(Resource resource) {
            // Any difference from the time recorded at load counts as modified, including a drop
            // to 0 when the resource can no longer be read.
            return getLastModified(resource) != resource.getLastModified();
        }

        @Override
        public long getLastModified(Resource resource) {
            try {
                return resourceLoader.getResource(path + resource.getName()).lastModified();
            } catch (IOException e) {
                // An unreadable resource reports 0 rather than failing.
                return 0;
            }
        }
    }
}
