/*
 * The publisher of the platform's api logs.
 */
package org.zenritec.log.publisher;

public interface ApiLogPublisher extends ApiLogApplicationPublisher {
}
