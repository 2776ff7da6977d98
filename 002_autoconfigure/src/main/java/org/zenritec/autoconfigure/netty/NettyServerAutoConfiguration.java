/*
 * Registers the general Netty server configuration it inherits when the Netty server is enabled
 * and that class is on the classpath, with no web-application-type check.
 */
package org.zenritec.autoconfigure.netty;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.zenritec.autoconfigure.netty.condition.ConditionalOnNettyServerEnabled;
import org.zenritec.netty.springboot.server.NettyServerConfiguration;

@SpringBootConfiguration
@ConditionalOnNettyServerEnabled
@ConditionalOnClass(NettyServerConfiguration.class)
public class NettyServerAutoConfiguration extends NettyServerConfiguration {


}
