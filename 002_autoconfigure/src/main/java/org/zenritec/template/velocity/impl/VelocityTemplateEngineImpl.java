/*
 * The Velocity template engine: turns its settings into Velocity's properties, builds the VelocityEngine over the
 * templates of its path (through the application's ResourceLoader) when the bean is initialized, parses the
 * preloaded templates, and renders the templates of the "vm" extension.
 */
package org.zenritec.template.velocity.impl;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.app.event.IncludeEventHandler;
import org.apache.velocity.app.event.InvalidReferenceEventHandler;
import org.apache.velocity.app.event.MethodExceptionEventHandler;
import org.apache.velocity.app.event.NullSetEventHandler;
import org.apache.velocity.app.event.ReferenceInsertionEventHandler;
import org.apache.velocity.runtime.RuntimeConstants;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.ClassUtils;
import org.zenritec.sdk.toolkit.util.lang.ArrayUtil;
import org.zenritec.template.velocity.VelocityTemplateEngine;
import org.zenritec.template.velocity.spring.ui.VelocityEngineFactory;

/**
 * Configured through the fluent setters, then afterPropertiesSet builds the engine once; exists,
 * getText and getVelocityEngine all delegate to runtimeInstance, which stays null until then, so
 * calling them earlier throws a NullPointerException.
 */
public class VelocityTemplateEngineImpl implements VelocityTemplateEngine, InitializingBean {

    /**
     * getDefaultExtensions hands out a clone, so callers cannot alter this shared array.
     */
    private static final String[] DEFAULT_EXTENSIONS = {"vm"};

    // Velocity's setting of each kind of event handler
    private static final Map<String, Class<?>> EVENT_HANDLER_SETTINGS = new LinkedHashMap<>();

    static {
        // The LinkedHashMap keeps this order for the checks, but each plugin is tested against
        // every kind, so a class implementing two handler interfaces is registered under both
        // settings.
        EVENT_HANDLER_SETTINGS.put(RuntimeConstants.EVENTHANDLER_REFERENCEINSERTION, ReferenceInsertionEventHandler.class);
        EVENT_HANDLER_SETTINGS.put(RuntimeConstants.EVENTHANDLER_NULLSET, NullSetEventHandler.class);
        EVENT_HANDLER_SETTINGS.put(RuntimeConstants.EVENTHANDLER_METHODEXCEPTION, MethodExceptionEventHandler.class);
        EVENT_HANDLER_SETTINGS.put(RuntimeConstants.EVENTHANDLER_INCLUDE, IncludeEventHandler.class);
        EVENT_HANDLER_SETTINGS.put(RuntimeConstants.EVENTHANDLER_INVALIDREFERENCES, InvalidReferenceEventHandler.class);
    }

    private Map<String, String> advancedProperties;

    /**
     * Null means the cache setting follows productionMode; a non-null value overrides it.
     */
    private Boolean cacheEnabled;

    private String[] globalMacros;

    /**
     * Null leaves Velocity's own default; only a set value is written into the properties.
     */
    private Integer modificationCheckInterval;

    private String path;

    private String[] plugins;

    private boolean strictReference;

    /**
     * Used for both the input and the output encoding of the engine.
     */
    private Charset templateEncoding = StandardCharsets.UTF_8;

    /**
     * Null leaves Velocity's default parser pool size.
     */
    private Integer parserPoolSize;

    private boolean exceptionWrongArgs;

    private boolean logWhenFoundTemplate;

    private boolean inlineLocalScope;

    /**
     * Grows with every addPreloadedResources call; duplicates are kept and parsed again.
     */
    private final List<String> preloadedResources = new ArrayList<>();

    private boolean productionMode;

    /**
     * Serves both template lookup, through the factory, and the class loader used to load plugin
     * classes.
     */
    private ResourceLoader resourceLoader = new DefaultResourceLoader();

    private VelocityRuntimeInstance runtimeInstance;

    @Override
    public void afterPropertiesSet() throws IOException, ClassNotFoundException {
        Properties properties = new Properties();
        // With the loader name "spring" this prefix is "spring.resource.loader.", so appending
        // "cache" gives "spring.resource.loader.cache".
        String loader = VelocityEngineFactory.RESOURCE_LOADER_NAME + ".resource.loader.";
        properties.setProperty(RuntimeConstants.INPUT_ENCODING, templateEncoding.name());
        properties.setProperty(RuntimeConstants.OUTPUT_ENCODING, templateEncoding.name());
        // Example: cacheEnabled null and productionMode true gives "true"; cacheEnabled false
        // gives "false" whatever productionMode is.
        properties.setProperty(loader + "cache", String.valueOf(null != cacheEnabled ? cacheEnabled : productionMode));
        if (null != modificationCheckInterval) {
            properties.setProperty(loader + "modificationCheckInterval", String.valueOf(modificationCheckInterval));
        }
        if (ArrayUtil.isNotEmptyArray(globalMacros)) {
            // Velocity takes the macro libraries as one comma-separated value, e.g. {"a.vm",
            // "b.vm"} becomes "a.vm,b.vm".
            properties.setProperty(RuntimeConstants.VM_LIBRARY, String.join(",", globalMacros));
        }
        properties.setProperty(RuntimeConstants.RUNTIME_REFERENCES_STRICT, String.valueOf(strictReference));
        if (null != parserPoolSize) {
            properties.setProperty(RuntimeConstants.PARSER_POOL_SIZE, String.valueOf(parserPoolSize));
        }
        properties.setProperty(RuntimeConstants.VM_ARGUMENTS_STRICT, String.valueOf(exceptionWrongArgs));
        properties.setProperty(RuntimeConstants.VM_PERM_INLINE_LOCAL, String.valueOf(inlineLocalScope));
        if (ArrayUtil.isNotEmptyArray(plugins)) {
            for (String plugin : plugins) {
                // An unknown class name makes ClassUtils.forName throw ClassNotFoundException,
                // which leaves afterPropertiesSet and stops the bean from being created.
                Class<?> pluginClass = ClassUtils.forName(plugin, resourceLoader.getClassLoader());
                EVENT_HANDLER_SETTINGS.forEach((key, handlerType) -> {
                    if (handlerType.isAssignableFrom(pluginClass)) {
                        // Appends to any earlier value, e.g. plugins A then B that both insert
                        // references give "A,B"; a plugin implementing none of the five interfaces
                        // is loaded but set under no key.
                        properties.setProperty(key, properties.containsKey(key) ? properties.getProperty(key) + "," + plugin : plugin);
                    }
                });
            }
        }
        if (null != advancedProperties) {
            // Put in last so any key here overwrites the values set above, including encodings and
            // event handler lists.
            properties.putAll(advancedProperties);
        }
        // preferFileSystemAccess is left at the factory's default, so a path that is a real
        // directory is read from the file system; a null path configures no resource loader.
        VelocityEngineFactory factory = new VelocityEngineFactory();
        factory.setResourceLoaderPath(path);
        factory.setResourceLoader(resourceLoader);
        factory.setVelocityProperties(properties);
        this.runtimeInstance = new VelocityRuntimeInstance(factory.createVelocityEngine(), logWhenFoundTemplate);
        // getTemplate parses each template now, so a missing or malformed preloaded template fails
        // initialization instead of the first render.
        for (String preloadedResource : preloadedResources) {
            runtimeInstance.getVelocityEngine().getTemplate(preloadedResource);
        }
    }

    @Override
    public String[] getDefaultExtensions() {
        return DEFAULT_EXTENSIONS.clone();
    }

    @Override
    public boolean exists(String templateName) {
        return runtimeInstance.exists(templateName);
    }

    @Override
    public String getText(String templateName, Map<String, Object> context) {
        return runtimeInstance.getText(templateName, context);
    }

    @Override
    public VelocityEngine getVelocityEngine() {
        return runtimeInstance.getVelocityEngine();
    }

    /**
     * The map is kept by reference, so changes made to it before afterPropertiesSet are still
     * picked up.
     */
    public VelocityTemplateEngineImpl setAdvancedProperties(Map<String, String> advancedProperties) {
        this.advancedProperties = advancedProperties;
        return this;
    }

    public VelocityTemplateEngineImpl setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public VelocityTemplateEngineImpl setGlobalMacros(String[] globalMacros) {
        this.globalMacros = globalMacros;
        return this;
    }

    public VelocityTemplateEngineImpl setModificationCheckInterval(Integer modificationCheckInterval) {
        this.modificationCheckInterval = modificationCheckInterval;
        return this;
    }

    public VelocityTemplateEngineImpl setPath(String path) {
        this.path = path;
        return this;
    }

    public VelocityTemplateEngineImpl setPlugins(String[] plugins) {
        this.plugins = plugins;
        return this;
    }

    public VelocityTemplateEngineImpl setStrictReference(boolean strictReference) {
        this.strictReference = strictReference;
        return this;
    }

    public VelocityTemplateEngineImpl setTemplateEncoding(Charset templateEncoding) {
        this.templateEncoding = templateEncoding;
        return this;
    }

    public VelocityTemplateEngineImpl setParserPoolSize(Integer parserPoolSize) {
        this.parserPoolSize = parserPoolSize;
        return this;
    }

    public VelocityTemplateEngineImpl setExceptionWrongArgs(boolean exceptionWrongArgs) {
        this.exceptionWrongArgs = exceptionWrongArgs;
        return this;
    }

    public VelocityTemplateEngineImpl setLogWhenFoundTemplate(boolean logWhenFoundTemplate) {
        this.logWhenFoundTemplate = logWhenFoundTemplate;
        return this;
    }

    public VelocityTemplateEngineImpl setInlineLocalScope(boolean inlineLocalScope) {
        this.inlineLocalScope = inlineLocalScope;
        return this;
    }

    /**
     * A null or empty array is ignored; otherwise the names are appended to those added before.
     */
    public VelocityTemplateEngineImpl addPreloadedResources(String[] preloadedResources) {
        if (ArrayUtil.isNotEmptyArray(preloadedResources)) {
            this.preloadedResources.addAll(Arrays.asList(preloadedResources));
        }
        return this;
    }

    public void setProductionMode(boolean productionMode) {
        this.productionMode = productionMode;
    }

    /**
     * Must be called before afterPropertiesSet to affect template lookup and plugin class loading.
     */
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }
}
