/*
 * The id of a tenant of the platform.
 */
package org.zenritec.tenant;

import java.io.Serializable;
import java.util.Objects;

/**
 * Equality and hash code follow the wrapped value only; a null value is allowed.
 */
public final class TenantId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public TenantId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Two ids both holding null are equal; instanceof is false for null, so equals(null) is
        // false.
        return other instanceof TenantId && Objects.equals(value, ((TenantId) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Returns the raw value, which can be null.
        return value;
    }
}
