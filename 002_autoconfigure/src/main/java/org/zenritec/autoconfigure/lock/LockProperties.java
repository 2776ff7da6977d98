/*
 * Binding target for platform.lock, inheriting all its fields from LockOption.
 */
package org.zenritec.autoconfigure.lock;

import org.zenritec.lock.base.LockOption;

public class LockProperties extends LockOption {
}
