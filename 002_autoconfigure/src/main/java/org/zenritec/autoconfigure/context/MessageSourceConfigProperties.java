/*
 * Binding target for the spring.messages locale settings: the names under which a request carries
 * its locale and time zone.
 */
package org.zenritec.autoconfigure.context;

import java.util.ArrayList;
import java.util.List;

public class MessageSourceConfigProperties {

    private final LocaleConfig locale = new LocaleConfig();

    public LocaleConfig getLocale() {
        return locale;
    }

    public static class LocaleConfig {

        // The request parameter or header that names the locale, such as "en-US".
        private String localeKey = "locale";

        // Further names tried, in order, when the locale key is absent.
        private List<String> localeAdditionalKeys = new ArrayList<>();

        // The request parameter or header that names the time zone, such as "Europe/Paris".
        private String timeZoneKey = "timezone";

        public String getLocaleKey() {
            return localeKey;
        }

        public void setLocaleKey(String localeKey) {
            this.localeKey = localeKey;
        }

        public List<String> getLocaleAdditionalKeys() {
            return localeAdditionalKeys;
        }

        public void setLocaleAdditionalKeys(List<String> localeAdditionalKeys) {
            this.localeAdditionalKeys = localeAdditionalKeys;
        }

        public String getTimeZoneKey() {
            return timeZoneKey;
        }

        public void setTimeZoneKey(String timeZoneKey) {
            this.timeZoneKey = timeZoneKey;
        }
    }
}
