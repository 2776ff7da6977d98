/*
 * The registry of the DEFAULT reactive lock type: CLH queue locks.
 */
package org.zenritec.autoconfigure.lock.reactive;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.context.annotation.Import;

@SpringBootConfiguration
@Import(CLHReactiveLockRegistryAutoConfiguration.class)
public class DefaultReactiveLockRegistryAutoConfiguration {
}
