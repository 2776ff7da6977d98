/*
 * Tests the platform's localeResolver on a servlet host. The test adds one source after another to
 * the same request, and each later source wins over the earlier ones. A request with no header or
 * parameter gives the default locale. Adding the "lang" header gives French, a "locale" header
 * gives German, and a "locale" parameter gives US. A "timezone" parameter sets the time zone.
 */
package org.zenritec.autoconfigure.web;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.springframework.context.i18n.TimeZoneAwareLocaleContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.servlet.LocaleContextResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.zenritec.commons.constants.Constants;

class ServletMessageLocaleAutoConfigurationTest {

    @Test
    void resolvesTheLocaleFromTheRequestElseTheDefault() {
        WebTestSupport.servlet(ServletMessageLocaleAutoConfiguration.class)
                      .withPropertyValues("spring.messages.locale.locale-additional-keys=lang")
                      .run(context -> {
                          LocaleResolver resolver = context.getBean("localeResolver", LocaleResolver.class);
                          MockHttpServletRequest request = new MockHttpServletRequest();
                          // With no header or parameter, the resolver falls back to
                          // Constants.Zodiac.DEFAULT_LOCALE.
                          assertThat(resolver.resolveLocale(request)).isEqualTo(Constants.Zodiac.DEFAULT_LOCALE);
                          // "lang" is read only because locale-additional-keys names it.
                          request.addHeader("lang", "fr");
                          assertThat(resolver.resolveLocale(request)).isEqualTo(Locale.FRENCH);
                          // The language-tag form "de-DE" in the "locale" header wins over the
                          // "lang" header.
                          request.addHeader("locale", "de-DE");
                          assertThat(resolver.resolveLocale(request)).isEqualTo(Locale.GERMANY);
                          // The underscore form "en_US" as a request parameter wins over both
                          // headers.
                          request.setParameter("locale", "en_US");
                          assertThat(resolver.resolveLocale(request)).isEqualTo(Locale.US);
                          request.setParameter("timezone", "Europe/Paris");
                          // The cast needs the resolver to also implement LocaleContextResolver,
                          // and its context to carry a time zone.
                          TimeZoneAwareLocaleContext localeContext = (TimeZoneAwareLocaleContext) ((LocaleContextResolver) resolver).resolveLocaleContext(request);
                          assertThat(localeContext.getTimeZone()).isEqualTo(TimeZone.getTimeZone("Europe/Paris"));
                      });
    }

    @Test
    void takesTheDefaultFromSpringMvc() {
        // spring.mvc.locale=it becomes the default when the request supplies no locale.
        WebTestSupport.servlet(ServletMessageLocaleAutoConfiguration.class).withPropertyValues("spring.mvc.locale=it")
                      .run(context -> assertThat(context.getBean(LocaleResolver.class).resolveLocale(new MockHttpServletRequest()))
                          .isEqualTo(Locale.ITALIAN));
    }
}
