/*
 * The publisher of the api logs of a servlet application.
 */
package org.zenritec.log.publisher;

public class ServletApiLogApplicationPublisher extends AbstractLogPublisher implements ApiLogPublisher {
}
