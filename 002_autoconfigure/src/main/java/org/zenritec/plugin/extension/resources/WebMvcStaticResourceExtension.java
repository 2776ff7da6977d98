/*
 * The plug-ins' static resources in Spring MVC.
 */
package org.zenritec.plugin.extension.resources;

import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;

public class WebMvcStaticResourceExtension extends AbstractWebStaticResourceExtension {

    /**
     * Registers one handler per pattern that initialize recorded, so initialize must have run
     * first; otherwise locations is empty and nothing is added.
     */
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        locations.forEach((pattern, location) -> registry.addResourceHandler(pattern).addResourceLocations(location)
            .setCacheControl(getCacheControl()));
    }
}
