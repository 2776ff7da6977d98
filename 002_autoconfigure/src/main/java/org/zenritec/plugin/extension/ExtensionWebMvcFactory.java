/*
 * Makes the plug-ins' components beans, and maps the routes of their controllers in Spring MVC
 * under /plugin-web/{plugin id}, matched as Spring MVC matches the application's own.
 */
package org.zenritec.plugin.extension;

import java.lang.reflect.Method;

import org.pf4j.PluginManager;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class ExtensionWebMvcFactory extends ExtensionNonWebFactory {

    private static final ExtensionWebMvcFactory INSTANCE = new ExtensionWebMvcFactory();

    public static ExtensionWebMvcFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(PluginManager pluginManager, ConfigurableApplicationContext context) {
        RequestMappingHandlerMapping mapping = context.getBean("requestMappingHandlerMapping", RequestMappingHandlerMapping.class);
        // These options copy the application's own mapping, so plug-in routes match as its routes
        // do: the same path decoding, pattern matcher, suffix and trailing-slash rules. Without
        // options(...), the builder would fall back to its own defaults.
        RequestMappingInfo.BuilderConfiguration options = new RequestMappingInfo.BuilderConfiguration();
        options.setUrlPathHelper(mapping.getUrlPathHelper());
        options.setPathMatcher(mapping.getPathMatcher());
        options.setSuffixPatternMatch(mapping.useSuffixPatternMatch());
        options.setRegisteredSuffixPatternMatch(mapping.useRegisteredSuffixPatternMatch());
        options.setTrailingSlashMatch(mapping.useTrailingSlashMatch());
        // Registered suffix matching takes its file extensions from this manager, so it must be
        // the application's own.
        options.setContentNegotiationManager(mapping.getContentNegotiationManager());
        registerComponents(pluginManager, context).forEach((pluginId, beans) -> beans.stream()
            .filter(bean -> AnnotatedElementUtils.hasAnnotation(bean.getClass(), Controller.class)).forEach(bean -> {
                // Public methods only, inherited ones included.
                for (Method method : bean.getClass().getMethods()) {
                    // Finds @GetMapping and similar too, with their attributes merged; an empty
                    // method list matches every HTTP method.
                    RequestMapping route = AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class);
                    if (route != null) {
                        // Only the paths, the HTTP methods and the copied options are set on the
                        // mapping here.
                        mapping.registerMapping(RequestMappingInfo.paths(paths(pluginId, bean.getClass(), route)).methods(route.method())
                            .options(options).build(), bean, method);
                    }
                }
            }));
    }
}
