/*
 * The Velocity template engine's settings bound under spring.template.velocity.
 */
package org.zenritec.template.velocity.config;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zenritec.core.application.AppEnvType;

public class VelocityTemplateInfo {

    // Where the templates are, as a Spring resource location.
    private String path = "classpath:/templates/";

    private Charset charset = StandardCharsets.UTF_8;

    // Whether parsed templates are kept; when unset, in production mode only.
    private Boolean cacheEnabled;

    // How often, in seconds, a kept template is checked for changes.
    private Integer modificationCheckSeconds;

    // Macro library templates loaded for every template.
    private String[] macros;

    // Class names of Velocity event handlers (reference insertion, null set, method exception, include, invalid reference).
    private String[] plugins;

    // Whether an undefined reference fails the rendering.
    private boolean strictReference;

    private Integer parserPoolSize;

    // Whether a macro called with the wrong number of arguments fails the rendering.
    private boolean exceptionWrongArgs;

    // Whether each template found is logged.
    private boolean logWhenFoundTemplate;

    // Whether a macro defined in a template is seen by that template alone.
    private boolean inlineLocalScope;

    // Templates parsed at start, failing it when one is missing.
    private String[] preloadedResources;

    // Velocity's own properties, applied last.
    private Map<String, String> properties = new LinkedHashMap<>();

    // When unset, production mode is that of the application's environment type.
    private Boolean productionMode;

    private AppEnvType appEnvType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public Boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public Integer getModificationCheckSeconds() {
        return modificationCheckSeconds;
    }

    public void setModificationCheckSeconds(Integer modificationCheckSeconds) {
        this.modificationCheckSeconds = modificationCheckSeconds;
    }

    public String[] getMacros() {
        return macros;
    }

    public void setMacros(String[] macros) {
        this.macros = macros;
    }

    public String[] getPlugins() {
        return plugins;
    }

    public void setPlugins(String[] plugins) {
        this.plugins = plugins;
    }

    public boolean isStrictReference() {
        return strictReference;
    }

    public void setStrictReference(boolean strictReference) {
        this.strictReference = strictReference;
    }

    public Integer getParserPoolSize() {
        return parserPoolSize;
    }

    public void setParserPoolSize(Integer parserPoolSize) {
        this.parserPoolSize = parserPoolSize;
    }

    public boolean isExceptionWrongArgs() {
        return exceptionWrongArgs;
    }

    public void setExceptionWrongArgs(boolean exceptionWrongArgs) {
        this.exceptionWrongArgs = exceptionWrongArgs;
    }

    public boolean isLogWhenFoundTemplate() {
        return logWhenFoundTemplate;
    }

    public void setLogWhenFoundTemplate(boolean logWhenFoundTemplate) {
        this.logWhenFoundTemplate = logWhenFoundTemplate;
    }

    public boolean isInlineLocalScope() {
        return inlineLocalScope;
    }

    public void setInlineLocalScope(boolean inlineLocalScope) {
        this.inlineLocalScope = inlineLocalScope;
    }

    public String[] getPreloadedResources() {
        return preloadedResources;
    }

    public void setPreloadedResources(String[] preloadedResources) {
        this.preloadedResources = preloadedResources;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public boolean isProductionMode() {
        return null != productionMode ? productionMode : AppEnvType.PROD == appEnvType;
    }

    public void setProductionMode(Boolean productionMode) {
        this.productionMode = productionMode;
    }

    public VelocityTemplateInfo setAppEnvType(AppEnvType appEnvType) {
        this.appEnvType = appEnvType;
        return this;
    }
}
