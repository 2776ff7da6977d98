/*
 * Reports the start of the application once it is ready to serve.
 */
package org.zenritec.core.application.startup;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;

public interface AppStartupReporter extends ApplicationListener<ApplicationReadyEvent> {
}
