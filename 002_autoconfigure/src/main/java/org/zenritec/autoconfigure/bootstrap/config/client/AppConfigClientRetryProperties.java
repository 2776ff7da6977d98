/*
 * Gives the inherited retry model a type here for retry property binding.
 */
package org.zenritec.autoconfigure.bootstrap.config.client;

import org.zenritec.core.bootstrap.config.client.model.AppConfigClientRetryInfo;

public class AppConfigClientRetryProperties extends AppConfigClientRetryInfo {

}
