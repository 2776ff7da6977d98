/*
 * Named by the REDIS reactive lock type. This build has no Redis reactive lock registry: with it,
 * the application gets no ReactiveLockRegistry.
 */
package org.zenritec.autoconfigure.lock.reactive;

import org.springframework.boot.SpringBootConfiguration;

@SpringBootConfiguration
public class RedisReactiveLockRegistryAutoConfiguration {
}
