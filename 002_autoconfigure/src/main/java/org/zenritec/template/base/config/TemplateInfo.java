/*
 * The template service's settings bound under spring.template.
 */
package org.zenritec.template.base.config;

import org.zenritec.core.application.AppEnvType;

public class TemplateInfo {

    // Whether a template name's resolution is kept; when unset, in production mode only.
    private Boolean cacheEnabled;

    // The extension given to a template name that has none.
    private String defaultExtension;

    // Whether a template missing under its extension is looked for under the other engines' extensions.
    private boolean searchExtensions;

    // Whether name_language_COUNTRY and name_language are looked for before name, in the current locale.
    private boolean searchLocalizedTemplates;

    // Whether an engine registered later takes an extension from an earlier one.
    private boolean overwriteDuplicatedExt;

    // When unset, production mode is that of the application's environment type.
    private Boolean productionMode;

    private AppEnvType appEnvType;

    public Boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public String getDefaultExtension() {
        return defaultExtension;
    }

    public void setDefaultExtension(String defaultExtension) {
        this.defaultExtension = defaultExtension;
    }

    public boolean isSearchExtensions() {
        return searchExtensions;
    }

    public void setSearchExtensions(boolean searchExtensions) {
        this.searchExtensions = searchExtensions;
    }

    public boolean isSearchLocalizedTemplates() {
        return searchLocalizedTemplates;
    }

    public void setSearchLocalizedTemplates(boolean searchLocalizedTemplates) {
        this.searchLocalizedTemplates = searchLocalizedTemplates;
    }

    public boolean isOverwriteDuplicatedExt() {
        return overwriteDuplicatedExt;
    }

    public void setOverwriteDuplicatedExt(boolean overwriteDuplicatedExt) {
        this.overwriteDuplicatedExt = overwriteDuplicatedExt;
    }

    public boolean isProductionMode() {
        return null != productionMode ? productionMode : AppEnvType.PROD == appEnvType;
    }

    public void setProductionMode(Boolean productionMode) {
        this.productionMode = productionMode;
    }

    public TemplateInfo setAppEnvType(AppEnvType appEnvType) {
        this.appEnvType = appEnvType;
        return this;
    }
}
