package org.zenritec.autoconfigure.server.proxy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * EnableProxyServer used to add Netty proxy server support.
 *
 * The proxy configuration is only applied when {@code server.proxy.enabled} is
 * {@code true}, together with the server's information. Server information typically
 * looks like this:
 *
 * <pre>
 * server.proxy:
 *   enabled: true
 *   upstreams:
 *     a-upstream:
 *       strategy: fail-over
 *       targets:
 *         web-a: 127.0.0.1:8001
 *         web-b: 127.0.0.1:8002
 *   proxy-rules:
 *     proxy-web-a: # rule name
 *       host: proxy.127.0.0.1:9999  # match host or ip
 *       location: /                 # match (custom) request path
 *       upstream: a-upstream        # Name of proxy upstream contains rancher and strategy.
 * </pre>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import(ProxyServerImportSelector.class)
public @interface EnableProxyServer
{

    /**
     * The selector reads server.proxy.enabled from the environment, not this attribute.
     */
    boolean enabled() default false;
}
