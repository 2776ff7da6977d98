/*
 * Registers the reactive Netty server configuration it inherits. It applies only when the Netty
 * server is enabled, the application is a reactive web application, and that configuration class
 * is on the classpath.
 */
package org.zenritec.autoconfigure.netty;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.zenritec.autoconfigure.netty.condition.ConditionalOnNettyServerEnabled;
import org.zenritec.netty.springboot.server.reactive.NettyReactiveServerConfiguration;

@SpringBootConfiguration()
@ConditionalOnNettyServerEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass(NettyReactiveServerConfiguration.class)
public class NettyReactiveServerAutoConfiguration extends NettyReactiveServerConfiguration {

}
