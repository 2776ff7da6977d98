/*
 * Named by the MCS reactive lock type. This build has no MCS reactive lock registry: with it, the
 * application gets no ReactiveLockRegistry.
 */
package org.zenritec.autoconfigure.lock.reactive;

import org.springframework.boot.SpringBootConfiguration;

@SpringBootConfiguration
public class MCSReactiveLockRegistryAutoConfiguration {
}
