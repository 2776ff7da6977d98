/*
 * The options of a proxy response filter plug-in (server.proxy.plugins.http-response.{plug-in key}).
 */
package org.zenritec.server.proxy.http.config.simple;

public class HttpProxyResponseFilterPluginOption extends HttpProxyFilterPluginOption {

    private static final long serialVersionUID = 1L;
}
