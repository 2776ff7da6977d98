/*
 * Sets up locale resolution for servlet web applications and runs ahead of other
 * auto-configurations. A MessageSourceConfigProperties bean is bound from spring.messages
 * properties. localeResolver then builds a ServletLocaleResolver from three sources: that bean,
 * Spring MVC's configured locale and the MessageSource. Each bean backs off when the application
 * defines its own bean of that type.
 */
package org.zenritec.autoconfigure.web;

import java.util.Locale;

import javax.servlet.Servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.LocaleResolver;
import org.zenritec.autoconfigure.context.MessageSourceConfigProperties;
import org.zenritec.commons.constants.Constants;
import org.zenritec.core.web.servlet.ServletLocaleResolver;
import org.zenritec.sdk.toolkit.util.lang.ObjUtil;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = Type.SERVLET)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
@ConditionalOnClass({Servlet.class, DispatcherServlet.class})
public class ServletMessageLocaleAutoConfiguration {

    private final WebMvcProperties webMvcProperties;

    public ServletMessageLocaleAutoConfiguration(WebMvcProperties webMvcProperties) {
        this.webMvcProperties = webMvcProperties;
    }

    // ignoreInvalidFields makes binding skip values that cannot be converted, so startup does not
    // fail on them.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.messages", ignoreInvalidFields = true)
    protected MessageSourceConfigProperties messageSourceConfigProperties() {
        return new MessageSourceConfigProperties();
    }

    // @Primary makes this resolver the one injected when more than one LocaleResolver exists in
    // the context.
    @Primary
    @Bean
    @ConditionalOnMissingBean
    public LocaleResolver localeResolver(MessageSource messageSource, MessageSourceConfigProperties messageSourceConfigProperties) {
        // The locale configured for Spring MVC wins; only when it is null does the platform
        // constant fill in.
        Locale defaultLocale = ObjUtil.defaultIfNull(this.webMvcProperties.getLocale(), Constants.Zodiac.DEFAULT_LOCALE);
        // This sets the static default in LocaleContextHolder, so code that runs with no locale
        // context gets the same locale the resolver uses as its default.
        LocaleContextHolder.setDefaultLocale(defaultLocale);

        ServletLocaleResolver localeResolver = new ServletLocaleResolver(messageSource);
        // The attribute names are read from the locale section of the bound message properties; if
        // getLocale() returned null here, this chain would throw NullPointerException during bean
        // creation.
        localeResolver.setDefaultLocale(defaultLocale)
                      .setLocaleAttributeName(messageSourceConfigProperties.getLocale().getLocaleKey())
                      .setLocaleAdditionalAttributeNames(messageSourceConfigProperties.getLocale().getLocaleAdditionalKeys())
                      .setTimeZoneAttributeName(messageSourceConfigProperties.getLocale().getTimeZoneKey());
        return localeResolver;
    }
}
