/*
 * Platform-wide constants, grouped by the area they belong to.
 */
package org.zenritec.commons.constants;

import java.util.Locale;

public interface Constants {

    interface Spring {
        // The port an embedded Spring Boot web server listens on when server.port is not set.
        int DEFAULT_SERVER_PORT_NUMBER = 8080;
    }

    interface Zodiac {
        // The locale used when the application configures none.
        Locale DEFAULT_LOCALE = Locale.SIMPLIFIED_CHINESE;

        // The patterns in which dates and times are written for, and read from, people.
        String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
        String DATE_PATTERN = "yyyy-MM-dd";
        String TIME_PATTERN = "HH:mm:ss";
    }
}
