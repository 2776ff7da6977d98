/*
 * The kinds of reactive lock registry.
 */
package org.zenritec.reactor.lock.config;

public enum ReactiveLockType {
    DEFAULT, REDIS, CLH, MCS
}
