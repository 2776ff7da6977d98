/*
 * The publisher of the platform's error logs.
 */
package org.zenritec.log.publisher;

public interface ErrorLogPublisher extends ErrorLogApplicationPublisher {
}
