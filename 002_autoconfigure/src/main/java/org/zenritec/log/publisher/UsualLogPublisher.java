/*
 * The publisher of the platform's usual logs.
 */
package org.zenritec.log.publisher;

public interface UsualLogPublisher extends UsualLogApplicationPublisher {
}
