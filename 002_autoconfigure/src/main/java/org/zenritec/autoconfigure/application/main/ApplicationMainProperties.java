/*
 * Exposes one shared ApplicationMainInfo subclass instance through ME; the private constructor
 * prevents creating others.
 */
package org.zenritec.autoconfigure.application.main;

import org.zenritec.core.application.main.ApplicationMainInfo;

public class ApplicationMainProperties extends ApplicationMainInfo {
    public static final ApplicationMainProperties ME = new ApplicationMainProperties();

    private ApplicationMainProperties() {};
}
