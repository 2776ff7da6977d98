/*
 * Subclasses WebServerHttpInfo without changes and adds two string constants, the server.http
 * prefix and a bean name.
 */
package org.zenritec.autoconfigure.web;

import org.zenritec.core.web.config.WebServerHttpInfo;

public class WebServerHttpProperties extends WebServerHttpInfo {
    public static final String PREFIX = "server.http";
    public static final String BEAN_NAME = "serverHttpProperties";
}
