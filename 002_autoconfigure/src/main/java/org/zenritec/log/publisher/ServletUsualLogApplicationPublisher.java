/*
 * The publisher of the usual logs of a servlet application.
 */
package org.zenritec.log.publisher;

public class ServletUsualLogApplicationPublisher extends AbstractLogPublisher implements UsualLogPublisher {
}
