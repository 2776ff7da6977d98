/*
 * Binds settings under spring.bootstrap.breaker.routing.internal onto InternalAppRoutingInfo; the
 * web routing configuration enables it and feeds it to the internal routing service.
 */
package org.zenritec.autoconfigure.bootstrap.breaker.routing;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.core.bootstrap.breaker.routing.service.InternalAppRoutingInfo;

@ConfigurationProperties(prefix = "spring.bootstrap.breaker.routing.internal")
public class InternalAppRoutingProperties extends InternalAppRoutingInfo {

}
