/*
 * The publisher of the error logs of a servlet application.
 */
package org.zenritec.log.publisher;

public class ServletErrorLogApplicationPublisher extends AbstractLogPublisher implements ErrorLogPublisher {
}
