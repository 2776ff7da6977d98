/*
 * Binds settings under spring.bootstrap.breaker.dip onto the fields inherited from
 * AppRoutingDipInfo; the dip auto-configuration enables it and passes it to each dip service.
 */
package org.zenritec.autoconfigure.bootstrap.breaker.dip;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.core.bootstrap.breaker.dip.AppRoutingDipInfo;
import org.zenritec.core.context.config.annotation.AppRefreshScope;

@AppRefreshScope
@ConfigurationProperties(prefix = "spring.bootstrap.breaker.dip")
public class AppRoutingDipProperties extends AppRoutingDipInfo {

}
