/*
 * Makes the plug-ins' components beans, and maps the routes of their controllers in WebFlux under
 * /plugin-web/{plugin id}.
 */
package org.zenritec.plugin.extension;

import java.lang.reflect.Method;

import org.pf4j.PluginManager;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.reactive.result.method.RequestMappingInfo;
import org.springframework.web.reactive.result.method.annotation.RequestMappingHandlerMapping;

public class ExtensionWebFluxFactory extends ExtensionNonWebFactory {

    private static final ExtensionWebFluxFactory INSTANCE = new ExtensionWebFluxFactory();

    public static ExtensionWebFluxFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(PluginManager pluginManager, ConfigurableApplicationContext context) {
        // Looks the handler mapping up by bean name, so the WebFlux bean of that name must already
        // exist; getBean throws otherwise.
        RequestMappingHandlerMapping mapping = context.getBean("requestMappingHandlerMapping", RequestMappingHandlerMapping.class);
        // Only beans whose class carries @Controller, directly or through a meta-annotation such
        // as @RestController, are scanned for routes.
        registerComponents(pluginManager, context).forEach((pluginId, beans) -> beans.stream()
            .filter(bean -> AnnotatedElementUtils.hasAnnotation(bean.getClass(), Controller.class)).forEach(bean -> {
                // getMethods yields public methods only, inherited ones included, so non-public
                // handlers are never mapped.
                for (Method method : bean.getClass().getMethods()) {
                    // The merged lookup also finds @GetMapping and similar, and folds their
                    // attributes into RequestMapping. route.method() is empty for a plain
                    // @RequestMapping, which then matches every HTTP method.
                    RequestMapping route = AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class);
                    if (route != null) {
                        mapping.registerMapping(RequestMappingInfo.paths(paths(pluginId, bean.getClass(), route))
                            .methods(route.method()).build(), bean, method);
                    }
                }
            }));
    }
}
