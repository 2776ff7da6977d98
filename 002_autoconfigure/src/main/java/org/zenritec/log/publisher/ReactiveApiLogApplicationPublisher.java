/*
 * The publisher of the api logs of a reactive application.
 */
package org.zenritec.log.publisher;

public class ReactiveApiLogApplicationPublisher extends AbstractLogPublisher implements ApiLogPublisher {
}
