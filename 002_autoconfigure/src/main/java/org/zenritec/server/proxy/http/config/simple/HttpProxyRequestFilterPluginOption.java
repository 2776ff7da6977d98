/*
 * The options of a proxy request filter plug-in (server.proxy.plugins.http-request.{plug-in key}).
 */
package org.zenritec.server.proxy.http.config.simple;

public class HttpProxyRequestFilterPluginOption extends HttpProxyFilterPluginOption {

    private static final long serialVersionUID = 1L;
}
