/*
 * Binding target for spring.lock.database, inheriting all its fields from DatabaseLockOption.
 */
package org.zenritec.autoconfigure.lock.jdbc;

import org.zenritec.lock.jdbc.DatabaseLockOption;

public class DatabaseLockProperties extends DatabaseLockOption {
}
