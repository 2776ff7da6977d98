/*
 * The publisher of the error logs of a reactive application.
 */
package org.zenritec.log.publisher;

public class ReactiveErrorLogApplicationPublisher extends AbstractLogPublisher implements ErrorLogPublisher {
}
