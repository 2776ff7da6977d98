/*
 * The Redis side of the platform locks in a reactive application: the same keys and scripts,
 * run by the ReactiveRedisTemplate.
 */
package org.zenritec.lock.redis.reactive;

import org.zenritec.lock.redis.RedisTemplateLockHandler;

public class ReactiveRedisTemplateLockHandler extends RedisTemplateLockHandler {
}
