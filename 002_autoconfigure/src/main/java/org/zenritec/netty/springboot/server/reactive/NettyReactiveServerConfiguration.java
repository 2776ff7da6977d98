/*
 * Stand-in: the configuration base of the platform's Netty reactive server module, which this build does not hold. Its web server factories
 * are configured by the server/http auto-configurations; the netty/* subclasses are registered by nothing.
 */
package org.zenritec.netty.springboot.server.reactive;

public class NettyReactiveServerConfiguration {
}
