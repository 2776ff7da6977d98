/*
 * HTTP settings of the web server; the bindable base of WebServerHttpProperties.
 */
package org.zenritec.core.web.config;

public class WebServerHttpInfo {
}
