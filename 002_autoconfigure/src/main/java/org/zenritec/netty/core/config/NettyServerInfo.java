/*
 * The platform's Netty server settings bound under server.netty: where it listens, its SSL, TLS and HTTP settings.
 */
package org.zenritec.netty.core.config;

import java.io.Serializable;

import org.springframework.util.unit.DataSize;

/**
 * Holds the server settings in four groups: listen, handler, tls and http. Each group is created
 * once by the no-argument constructor and exposed only through a getter, so settings are written
 * into these objects and the objects themselves are never swapped. The copy constructor shares the
 * same group objects, so a change made through either instance shows in both. Http nests an HTTP/2
 * switch of the Tls type and two separate Multipart groups, one directly under it and one under
 * Servlet.
 */
public class NettyServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * final and without a setter, so values can be set only on this object, not by replacing it.
     */
    private final Listen listen;

    private final Handler handler;

    private final Tls tls;

    private final Http http;

    public NettyServerInfo() {
        this.listen = new Listen();
        this.handler = new Handler();
        this.tls = new Tls();
        this.http = new Http();
    }

    // A view that shares the settings of another.
    public NettyServerInfo(NettyServerInfo info) {
        // Only the references are copied: setEnableSsl on one view's handler also changes the
        // other's.
        this.listen = info.listen;
        this.handler = info.handler;
        this.tls = info.tls;
        this.http = info.http;
    }

    public Listen getListen() {
        return listen;
    }

    public Handler getHandler() {
        return handler;
    }

    public Tls getTls() {
        return tls;
    }

    public Http getHttp() {
        return http;
    }

    public static class Listen implements Serializable {

        private static final long serialVersionUID = 1L;

        // The port of the web server; the server's default when unset.
        private Integer serverPort;

        public Integer getServerPort() {
            return serverPort;
        }

        public void setServerPort(Integer serverPort) {
            this.serverPort = serverPort;
        }
    }

    public static class Handler implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean enableSsl;

        public boolean isEnableSsl() {
            return enableSsl;
        }

        public void setEnableSsl(boolean enableSsl) {
            this.enableSsl = enableSsl;
        }
    }

    public static class Tls implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class Http implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Uses Tls only for its enabled flag. It is a separate instance from the top-level tls, so
         * turning one on leaves the other off.
         */
        private final Tls http20 = new Tls();

        /**
         * http.multipart and http.servlet.multipart are separate instances, set independently;
         * neither falls back to the other.
         */
        private final Multipart multipart = new Multipart();

        private final Servlet servlet = new Servlet();

        public Tls getHttp20() {
            return http20;
        }

        public Multipart getMultipart() {
            return multipart;
        }

        public Servlet getServlet() {
            return servlet;
        }
    }

    public static class Servlet implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Multipart multipart = new Multipart();

        public Multipart getMultipart() {
            return multipart;
        }
    }

    public static class Multipart implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Multipart starts enabled. The DataSize fields and location stay null until set, and
         * resolveLazily starts false.
         */
        private boolean enabled = true;

        /**
         * Held as a DataSize, so a value such as 10MB is kept as 10485760 bytes.
         */
        private DataSize fileSizeThreshold;

        private String location;

        private DataSize maxFileSize;

        private DataSize maxRequestSize;

        private boolean resolveLazily;

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Each setter returns this so the settings chain, e.g. new
         * Multipart().setEnabled(false).setLocation(dir).
         */
        public Multipart setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DataSize getFileSizeThreshold() {
            return fileSizeThreshold;
        }

        public Multipart setFileSizeThreshold(DataSize fileSizeThreshold) {
            this.fileSizeThreshold = fileSizeThreshold;
            return this;
        }

        public String getLocation() {
            return location;
        }

        public Multipart setLocation(String location) {
            this.location = location;
            return this;
        }

        public DataSize getMaxFileSize() {
            return maxFileSize;
        }

        public Multipart setMaxFileSize(DataSize maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public DataSize getMaxRequestSize() {
            return maxRequestSize;
        }

        public Multipart setMaxRequestSize(DataSize maxRequestSize) {
            this.maxRequestSize = maxRequestSize;
            return this;
        }

        public boolean isResolveLazily() {
            return resolveLazily;
        }

        public Multipart setResolveLazily(boolean resolveLazily) {
            this.resolveLazily = resolveLazily;
            return this;
        }
    }
}
