/*
 * An empty subclass whose inherited DatabaseLockOption fields receive the spring.lock.database
 * settings.
 */
package org.zenritec.autoconfigure.lock.database;

import org.zenritec.lock.database.DatabaseLockOption;

public class DatabaseLockProperties extends DatabaseLockOption {
}
