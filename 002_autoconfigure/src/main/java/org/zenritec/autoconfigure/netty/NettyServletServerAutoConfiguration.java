/*
 * Activates the inherited servlet Netty server configuration. It applies only in servlet web
 * applications, when the Netty server is enabled, and when that configuration class is on the
 * classpath.
 */
package org.zenritec.autoconfigure.netty;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.zenritec.autoconfigure.netty.condition.ConditionalOnNettyServerEnabled;
import org.zenritec.netty.springboot.server.servlet.NettyServletServerConfiguration;

@SpringBootConfiguration()
@ConditionalOnNettyServerEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass(NettyServletServerConfiguration.class)
public class NettyServletServerAutoConfiguration extends NettyServletServerConfiguration {

}
