/*
 * The platform's usual logs: a record, by level, of an event of the application, with its id and
 * its data.
 */
package org.zenritec.log;

public interface LogOperations {

    void info(String id, String data);

    void warn(String id, String data);

    void error(String id, String data);
}
