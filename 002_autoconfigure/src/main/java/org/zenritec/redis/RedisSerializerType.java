/*
 * How values are written to Redis; JSON when none is chosen.
 */
package org.zenritec.redis;

public enum RedisSerializerType {
    JDK, ProtoStuff
}
