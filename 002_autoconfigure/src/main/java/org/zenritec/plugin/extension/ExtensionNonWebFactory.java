/*
 * Makes each started plug-in's components (the classes marked @Component, @Service, @Controller
 * and the like under its plug-in class's package, loaded by its class loader) beans of the main
 * application, named "{plugin id}.{class name}" and wired from its beans.
 */
package org.zenritec.plugin.extension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pf4j.PluginManager;
import org.pf4j.PluginWrapper;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Each plug-in component is created by the main context's bean factory and then registered as a
 * singleton. The components can therefore have the main application's beans injected, but nothing
 * here attaches them to web routing; paths() is left for subclasses.
 */
public class ExtensionNonWebFactory implements ExtensionInitializer {

    /**
     * Subclasses reach the protected constructor and get instances of their own; this shared
     * instance is only the base class.
     */
    private static final ExtensionNonWebFactory INSTANCE = new ExtensionNonWebFactory();

    protected ExtensionNonWebFactory() {
    }

    public static ExtensionNonWebFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(PluginManager pluginManager, ConfigurableApplicationContext context) {
        // The map of components built here is dropped. Subclasses that need it call
        // registerComponents themselves.
        registerComponents(pluginManager, context);
    }

    /**
     * The components made, by plug-in id.
     */
    protected Map<String, List<Object>> registerComponents(PluginManager pluginManager, ConfigurableApplicationContext context) {
        Map<String, List<Object>> components = new LinkedHashMap<>();
        // Only plug-ins started at the time of the call are covered. A plug-in started later needs
        // another call.
        for (PluginWrapper plugin : pluginManager.getStartedPlugins()) {
            ClassLoader classLoader = plugin.getPluginClassLoader();
            // true switches on the default filters: @Component and the annotations marked with it,
            // such as @Service or @Controller.
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(true);
            // Scanning through the plug-in's class loader lets it find class files inside the
            // plug-in, which the main class loader cannot see.
            scanner.setResourceLoader(new DefaultResourceLoader(classLoader));
            // A linked set keeps the scan order and drops repeated class names, so each class is
            // made once.
            Set<String> classNames = new LinkedHashSet<>();
            // The base package is the plug-in class's package, subpackages included. A plug-in
            // class a.b.MyPlugin means a.b and everything under it is scanned.
            scanner.findCandidateComponents(ClassUtils.getPackageName(plugin.getDescriptor().getPluginClass()))
                .forEach(candidate -> classNames.add(candidate.getBeanClassName()));
            List<Object> beans = new ArrayList<>();
            for (String className : classNames) {
                // The class is loaded by the plug-in's loader. createBean instantiates it,
                // autowires it from the main context and runs its init callbacks. A component that
                // depends on another component of the same plug-in finds it only if that one was
                // registered earlier in the loop.
                Object bean = context.getAutowireCapableBeanFactory().createBean(ClassUtils.resolveClassName(className, classLoader));
                // The name uses the fully qualified class name: plug-in "p1" with class a.b.Svc
                // gives "p1.a.b.Svc". Running this twice for the same plug-in fails, because a
                // singleton name cannot be registered twice.
                context.getBeanFactory().registerSingleton(plugin.getPluginId() + "." + className, bean);
                beans.add(bean);
            }
            // A plug-in with no components still gets an entry, holding an empty list.
            components.put(plugin.getPluginId(), beans);
        }
        return components;
    }

    /**
     * The paths of a plug-in controller's route: /plugin-web/{plugin id}, the controller's path, the route's.
     */
    protected static String[] paths(String pluginId, Class<?> controller, RequestMapping route) {
        // Only the first path of the controller's own @RequestMapping is used. A controller
        // without one adds nothing.
        RequestMapping base = AnnotatedElementUtils.findMergedAnnotation(controller, RequestMapping.class);
        // Plug-in "p1" with a controller mapped to "/api" gives the prefix "/plugin-web/p1/api".
        String prefix = "/" + PATH_PREFIX + "/" + pluginId + (base != null && base.path().length > 0 ? base.path()[0] : "");
        // Each route path is appended as is: {"/a", "/b"} gives "/plugin-web/p1/api/a" and
        // "/plugin-web/p1/api/b". A route with no paths maps to the prefix alone.
        return route.path().length == 0 ? new String[] {prefix}
                : Arrays.stream(route.path()).map(path -> prefix + path).toArray(String[]::new);
    }
}
