/*
 * The template service: finds the engine of a template by its extension (the default one when the name has none),
 * optionally under the current locale's names first and under the other engines' extensions next, and renders it.
 */
package org.zenritec.template.base.impl;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.StringUtils;
import org.zenritec.template.base.TemplateEngine;
import org.zenritec.template.base.TemplateService;

/**
 * Resolves a template name to a concrete file name and the engine that renders it, then renders it
 * with the model. Candidate names are tried name by name: the localized names come first, and for
 * each name every candidate extension is tried in turn. The first name that an engine reports as
 * existing wins. When caching is on, each resolution is kept per locale and name for the life of
 * the service. The setters configure everything; until setEngines and setEngineNameMappings are
 * called, every lookup fails.
 */
public class TemplateServiceImpl implements TemplateService {

    private Boolean cacheEnabled;

    private String defaultExtension;

    private boolean searchExtensions;

    private boolean searchLocalizedTemplates;

    private boolean productionMode;

    private Map<String, TemplateEngine> engines = Collections.emptyMap();

    // template file extension -> engine name
    private Map<String, String> engineNameMappings = Collections.emptyMap();

    // "locale:template name" -> the name found and its engine
    private final Map<String, Map.Entry<String, TemplateEngine>> resolved = new ConcurrentHashMap<>();

    @Override
    public String getText(String templateName, Map<String, Object> context) {
        Locale locale = LocaleContextHolder.getLocale();
        // The cache key is the locale and the name, such as "de_DE:mail/welcome". If find throws,
        // computeIfAbsent stores nothing, so a missing template is looked for again on the next
        // call. A name already resolved never sees a template that is added later.
        Map.Entry<String, TemplateEngine> found = isCacheEnabled() ? resolved.computeIfAbsent(locale + ":" + templateName, key -> find(templateName, locale))
                : find(templateName, locale);
        return found.getValue().getText(found.getKey(), context);
    }

    private Map.Entry<String, TemplateEngine> find(String templateName, Locale locale) {
        // Spring returns null when the last path segment has no dot: "mail/welcome" has no
        // extension, while "a.b.vm" gives "vm" and base name "a.b".
        String extension = StringUtils.getFilenameExtension(templateName);
        String baseName = null == extension ? templateName : StringUtils.stripFilenameExtension(templateName);
        List<String> extensions = new ArrayList<>();
        // With no extension and no default extension, only searchExtensions can supply candidates;
        // otherwise the list stays empty and find throws.
        if (null != extension || null != defaultExtension) {
            extensions.add(null != extension ? extension : defaultExtension);
        }
        if (searchExtensions) {
            // The extensions of other engines follow the first one, each added once, in the order
            // of the mappings.
            engineNameMappings.keySet().stream().filter(ext -> !extensions.contains(ext)).forEach(extensions::add);
        }
        List<String> baseNames = new ArrayList<>();
        // For locale de_DE and base name "mail/welcome", the names tried are "mail/welcome_de_DE",
        // then "mail/welcome_de", then "mail/welcome". A locale with no country skips the first of
        // these.
        if (searchLocalizedTemplates && StringUtils.hasText(locale.getLanguage())) {
            if (StringUtils.hasText(locale.getCountry())) {
                baseNames.add(baseName + "_" + locale.getLanguage() + "_" + locale.getCountry());
            }
            baseNames.add(baseName + "_" + locale.getLanguage());
        }
        baseNames.add(baseName);
        // With extensions [vm, ftl], the order is "mail/welcome_de_DE.vm", then
        // "mail/welcome_de_DE.ftl", then "mail/welcome_de.vm", and so on. A localized name under
        // any extension therefore wins over the plain name.
        for (String name : baseNames) {
            for (String ext : extensions) {
                // An extension whose mapped engine is not in engines is passed over.
                TemplateEngine engine = engines.get(engineNameMappings.get(ext));
                if (null != engine && engine.exists(name + "." + ext)) {
                    return new AbstractMap.SimpleImmutableEntry<>(name + "." + ext, engine);
                }
            }
        }
        throw new IllegalArgumentException("Template not found: " + templateName);
    }

    private boolean isCacheEnabled() {
        // An unset cacheEnabled follows production mode.
        return null != cacheEnabled ? cacheEnabled : productionMode;
    }

    public TemplateServiceImpl setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public TemplateServiceImpl setDefaultExtension(String defaultExtension) {
        this.defaultExtension = defaultExtension;
        return this;
    }

    public TemplateServiceImpl setSearchExtensions(boolean searchExtensions) {
        this.searchExtensions = searchExtensions;
        return this;
    }

    public TemplateServiceImpl setSearchLocalizedTemplates(boolean searchLocalizedTemplates) {
        this.searchLocalizedTemplates = searchLocalizedTemplates;
        return this;
    }

    public TemplateServiceImpl setProductionMode(boolean productionMode) {
        this.productionMode = productionMode;
        return this;
    }

    public TemplateServiceImpl setEngines(Map<String, TemplateEngine> engines) {
        this.engines = engines;
        return this;
    }

    public TemplateServiceImpl setEngineNameMappings(Map<String, String> engineNameMappings) {
        this.engineNameMappings = engineNameMappings;
        return this;
    }
}
