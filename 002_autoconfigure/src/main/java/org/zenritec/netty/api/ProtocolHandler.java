/*
 * A protocol that the platform's Netty TCP server speaks besides HTTP, picked by the first bytes of a connection.
 * The platform's servlet web server factories of this build stand on Spring Boot's Tomcat, which speaks HTTP
 * alone: they keep the application's protocol handlers without running them.
 */
package org.zenritec.netty.api;

public interface ProtocolHandler {
}
