/*
 * Binding target for spring.http.context settings; all fields come from HttpContextInfo.
 */
package org.zenritec.autoconfigure.web;

import org.zenritec.core.web.config.HttpContextInfo;

public class HttpContextProperties extends HttpContextInfo {
}
