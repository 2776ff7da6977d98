/*
 * Binds settings under spring.bootstrap.breaker.routing onto the fields inherited from
 * AppRoutingInfo, carries the @AppRefreshScope marker, and adds no members of its own.
 */
package org.zenritec.autoconfigure.bootstrap.breaker.routing;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.core.bootstrap.breaker.routing.AppRoutingInfo;
import org.zenritec.core.context.config.annotation.AppRefreshScope;

@AppRefreshScope
@ConfigurationProperties(prefix = "spring.bootstrap.breaker.routing")
public class AppRoutingProperties extends AppRoutingInfo {
}
