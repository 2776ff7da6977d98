/*
 * The publisher of the usual logs of a reactive application.
 */
package org.zenritec.log.publisher;

public class ReactiveUsualLogApplicationPublisher extends AbstractLogPublisher implements UsualLogPublisher {
}
