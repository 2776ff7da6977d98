/*
 * The plug-ins' static resources in WebFlux.
 */
package org.zenritec.plugin.extension.resources;

import org.springframework.web.reactive.config.ResourceHandlerRegistry;

public class WebFluxStaticResourceExtension extends AbstractWebStaticResourceExtension {

    /**
     * Registers one handler per pattern that initialize recorded, so initialize must run first;
     * otherwise locations is empty and nothing is served.
     */
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        locations.forEach((pattern, location) -> registry.addResourceHandler(pattern).addResourceLocations(location)
            .setCacheControl(getCacheControl()));
    }
}
