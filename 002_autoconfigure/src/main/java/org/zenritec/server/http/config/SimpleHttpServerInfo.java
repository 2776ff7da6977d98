/*
 * The simple HTTP server's settings bound under server.simple: its multipart settings (also as those of its servlet).
 */
package org.zenritec.server.http.config;

import java.io.Serializable;

import org.zenritec.netty.core.config.NettyServerInfo;

public class SimpleHttpServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final NettyServerInfo.Multipart multipart = new NettyServerInfo.Multipart();

    private final NettyServerInfo.Servlet servlet = new NettyServerInfo.Servlet();

    public NettyServerInfo.Multipart getMultipart() {
        return multipart;
    }

    public NettyServerInfo.Servlet getServlet() {
        return servlet;
    }
}
