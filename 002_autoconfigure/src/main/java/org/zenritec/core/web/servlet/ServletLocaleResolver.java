/*
 * Resolves the locale and time zone of a servlet request: a locale set for the request wins; else
 * the locale named by the request parameter, then the header, of the locale key, then of each
 * additional key in turn; else the default locale. The time zone is named the same way by its own
 * key, or is left to the default.
 */
package org.zenritec.core.web.servlet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.SimpleTimeZoneAwareLocaleContext;
import org.springframework.context.i18n.TimeZoneAwareLocaleContext;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.LocaleContextResolver;

public class ServletLocaleResolver implements LocaleContextResolver {

    /**
     * Key of the request attribute where setLocale and setLocaleContext store a chosen locale.
     * resolveLocale reads it before anything else, and only a Locale stored there counts.
     */
    private static final String LOCALE_REQUEST_ATTRIBUTE = ServletLocaleResolver.class.getName() + ".LOCALE";

    /**
     * Key of the request attribute holding a time zone stored by setLocaleContext.
     * resolveLocaleContext reads it before it parses the named value.
     */
    private static final String TIME_ZONE_REQUEST_ATTRIBUTE = ServletLocaleResolver.class.getName() + ".TIME_ZONE";

    // The message source whose messages are given in the resolved locale.
    private final MessageSource messageSource;

    /**
     * The last fallback of resolveLocale. If it was never set, a request that names no parsable
     * locale resolves to null.
     */
    private Locale defaultLocale;

    private String localeAttributeName;

    /**
     * Starts empty, so only the primary key is tried. The setter may replace it with null;
     * resolveLocale checks for that before it adds the names.
     */
    private List<String> localeAdditionalAttributeNames = new ArrayList<>();

    private String timeZoneAttributeName;

    public ServletLocaleResolver(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public ServletLocaleResolver setDefaultLocale(Locale defaultLocale) {
        this.defaultLocale = defaultLocale;
        return this;
    }

    public ServletLocaleResolver setLocaleAttributeName(String localeAttributeName) {
        this.localeAttributeName = localeAttributeName;
        return this;
    }

    public ServletLocaleResolver setLocaleAdditionalAttributeNames(List<String> localeAdditionalAttributeNames) {
        this.localeAdditionalAttributeNames = localeAdditionalAttributeNames;
        return this;
    }

    public ServletLocaleResolver setTimeZoneAttributeName(String timeZoneAttributeName) {
        this.timeZoneAttributeName = timeZoneAttributeName;
        return this;
    }

    @Override
    public Locale resolveLocale(HttpServletRequest request) {
        Object locale = request.getAttribute(LOCALE_REQUEST_ATTRIBUTE);
        if (locale instanceof Locale) {
            return (Locale) locale;
        }
        // The primary key goes first, then each additional key in list order. A blank or null
        // primary key stays in the list, but value() gives null for it, so the loop skips it.
        List<String> names = new ArrayList<>();
        names.add(localeAttributeName);
        if (null != localeAdditionalAttributeNames) {
            names.addAll(localeAdditionalAttributeNames);
        }
        for (String name : names) {
            String named = value(request, name);
            // Only a value with text is trimmed and parsed. For example, " zh-CN " becomes "zh-CN"
            // and parses to the locale zh_CN. A value that parses to null moves the loop on to the
            // next key.
            Locale parsed = StringUtils.hasText(named) ? StringUtils.parseLocale(named.trim()) : null;
            if (null != parsed) {
                return parsed;
            }
        }
        // Reached when there is no stored locale and no key gives a parsable value.
        return defaultLocale;
    }

    @Override
    public LocaleContext resolveLocaleContext(HttpServletRequest request) {
        Object timeZone = request.getAttribute(TIME_ZONE_REQUEST_ATTRIBUTE);
        // A time zone stored as null (by setLocaleContext with a context that has no time zone)
        // fails this check, so the named value is parsed instead.
        if (!(timeZone instanceof TimeZone)) {
            String named = value(request, timeZoneAttributeName);
            timeZone = StringUtils.hasText(named) ? StringUtils.parseTimeZoneString(named.trim()) : null;
        }
        // The locale comes from resolveLocale, so a stored locale still wins here. The time zone
        // may be null.
        return new SimpleTimeZoneAwareLocaleContext(resolveLocale(request), (TimeZone) timeZone);
    }

    @Override
    public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale locale) {
        // Lasts only for this request. A null locale is not a Locale instance, so resolveLocale
        // then falls back to parameters, headers and the default.
        request.setAttribute(LOCALE_REQUEST_ATTRIBUTE, locale);
    }

    @Override
    public void setLocaleContext(HttpServletRequest request, HttpServletResponse response, LocaleContext localeContext) {
        // A null context clears the stored locale.
        request.setAttribute(LOCALE_REQUEST_ATTRIBUTE, null == localeContext ? null : localeContext.getLocale());
        // A context that carries no time zone clears the stored time zone, so the next
        // resolveLocaleContext parses it from the request again.
        request.setAttribute(TIME_ZONE_REQUEST_ATTRIBUTE, localeContext instanceof TimeZoneAwareLocaleContext ?
            ((TimeZoneAwareLocaleContext) localeContext).getTimeZone() : null);
    }

    /**
     * Gives null for a blank key. A request parameter with text wins over the header of the same
     * name; an empty parameter falls through to the header.
     */
    private static String value(HttpServletRequest request, String name) {
        if (!StringUtils.hasText(name)) {
            return null;
        }
        String value = request.getParameter(name);
        return StringUtils.hasText(value) ? value : request.getHeader(name);
    }
}
