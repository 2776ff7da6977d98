/*
 * Serves each started plug-in's static resources (its "static/" folder) under
 * /{path prefix}/{plugin id}/**, with the cache control set.
 */
package org.zenritec.plugin.extension.resources;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pf4j.PluginManager;
import org.pf4j.PluginWrapper;
import org.springframework.http.CacheControl;
import org.zenritec.plugin.extension.PluginExtension;

public abstract class AbstractWebStaticResourceExtension implements PluginExtension {

    private String pathPrefix;

    private CacheControl cacheControl;

    /** The location of each plug-in's resources, by path pattern. */
    protected final Map<String, String> locations = new LinkedHashMap<>();

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    public void setCacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    public CacheControl getCacheControl() {
        return cacheControl;
    }

    @Override
    public void initialize(PluginManager pluginManager) {
        for (PluginWrapper plugin : pluginManager.getStartedPlugins()) {
            String root = plugin.getPluginPath().toUri().toString();
            locations.put("/" + pathPrefix + "/" + plugin.getPluginId() + "/**",
                    Files.isDirectory(plugin.getPluginPath()) ? root + "static/" : "jar:" + root + "!/static/");
        }
    }
}
