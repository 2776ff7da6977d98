/*
 * Binds settings under spring.bootstrap.breaker.routing.mock onto MockAppRoutingInfo;
 * MockAppRoutingAutoConfiguration enables it and hands it to the mock service.
 */
package org.zenritec.autoconfigure.bootstrap.breaker.routing.mock;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.core.bootstrap.breaker.routing.mock.MockAppRoutingInfo;

@ConfigurationProperties(prefix = "spring.bootstrap.breaker.routing.mock")
public class MockAppRoutingProperties extends MockAppRoutingInfo {

}
