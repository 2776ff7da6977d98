/*
 * Refreshes the running context from the remote configuration: fetches the property sources again
 * through the composite locator, puts them in place of the old ones, and, when values changed,
 * binds again the configuration properties beans marked @AppRefreshScope.
 */
package org.zenritec.core.context.refresh;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationPropertiesBean;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.zenritec.core.bootstrap.config.client.CompositeAppPropertySourceLocator;
import org.zenritec.core.context.config.annotation.AppRefreshScope;

/**
 * The context arrives through ApplicationContextAware; refresh reads it at every step, so it must
 * not run before setApplicationContext.
 */
public class AppContextRefresher implements ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(AppContextRefresher.class);

    private ConfigurableApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        // The cast requires a configurable context, which supplies the environment and the bean
        // lookups; any other kind fails here with ClassCastException.
        this.context = (ConfigurableApplicationContext) applicationContext;
    }

    /**
     * Protected, so a subclass can point the refresh at another environment.
     */
    protected ConfigurableEnvironment getEnvironment() {
        return context.getEnvironment();
    }

    /**
     * The keys whose values changed.
     */
    public synchronized Set<String> refresh() {
        ConfigurableEnvironment environment = getEnvironment();
        // Snapshot of the effective values before the reload, to compare against afterwards.
        Map<String, Object> before = values(environment);
        // When there is no locator bean, the environment stays untouched, both snapshots are equal
        // and the result is empty.
        context.getBeanProvider(CompositeAppPropertySourceLocator.class)
                .ifAvailable(locator -> locator.applyTo(environment));
        Map<String, Object> after = values(environment);
        Set<String> keys = new HashSet<>(before.keySet());
        keys.addAll(after.keySet());
        // Keeps only the keys whose values differ; an added or removed key counts because its
        // missing side reads as null. Example: before {a=1, b=2} and after {a=1, c=3} gives {b,
        // c}.
        keys.removeIf(key -> Objects.equals(before.get(key), after.get(key)));
        if (!keys.isEmpty()) {
            Binder binder = Binder.get(environment);
            ConfigurationPropertiesBean.getAll(context).forEach((name, bean) -> {
                // findAnnotationOnBean also finds the mark when it sits on the bean's factory
                // method.
                if (context.findAnnotationOnBean(name, AppRefreshScope.class) != null) {
                    // Binds into the existing instance, so every holder of that object sees the
                    // new values; fields with no property in the environment keep their current
                    // values.
                    binder.bind(bean.getAnnotation().prefix(), Bindable.ofInstance(bean.getInstance()));
                }
            });
            logger.info("Refreshed keys: {}", keys);
        }
        // Returns the changed keys, possibly none. Because the method is synchronized, two
        // refreshes cannot interleave their snapshots and reloads.
        return keys;
    }

    private static Map<String, Object> values(ConfigurableEnvironment environment) {
        Map<String, Object> values = new HashMap<>();
        environment.getPropertySources().forEach(source -> {
            // Only enumerable sources can list their keys; the other sources are left out of the
            // snapshot.
            if (source instanceof EnumerablePropertySource) {
                for (String key : ((EnumerablePropertySource<?>) source).getPropertyNames()) {
                    // putIfAbsent keeps the value from the first source in the environment's
                    // order, which has the highest precedence. Example: if x is 1 in the first
                    // source and 2 in a later one, the snapshot holds 1.
                    values.putIfAbsent(key, source.getProperty(key));
                }
            }
        });
        return values;
    }
}
