/*
 * The platform's formatters, shared by the servlet and reactive web configurations: request values
 * of java.time and java.util.Date types are read in the platform's date and time patterns.
 */
package org.zenritec.autoconfigure.web;

import java.time.format.DateTimeFormatter;

import org.springframework.format.FormatterRegistry;
import org.springframework.format.datetime.DateFormatter;
import org.springframework.format.datetime.standard.DateTimeFormatterRegistrar;
import org.zenritec.commons.constants.Constants;

public abstract class AbstractPlatformConverterConfiguration {

    protected void registryFormatters(FormatterRegistry registry) {
        DateTimeFormatterRegistrar registrar = new DateTimeFormatterRegistrar();
        registrar.setDateTimeFormatter(DateTimeFormatter.ofPattern(Constants.Zodiac.DATE_TIME_PATTERN));
        registrar.setDateFormatter(DateTimeFormatter.ofPattern(Constants.Zodiac.DATE_PATTERN));
        registrar.setTimeFormatter(DateTimeFormatter.ofPattern(Constants.Zodiac.TIME_PATTERN));
        registrar.registerFormatters(registry);
        registry.addFormatter(new DateFormatter(Constants.Zodiac.DATE_TIME_PATTERN));
    }
}
