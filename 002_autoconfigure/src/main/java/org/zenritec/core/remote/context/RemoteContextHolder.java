/*
 * The remote context of calls between applications, and where values that go with a call by
 * reference are kept (ReferenceRepository).
 */
package org.zenritec.core.remote.context;

public final class RemoteContextHolder {

    private RemoteContextHolder() {
    }

    /**
     * Keeps values under their reference, for the other side of a call to read back.
     */
    public interface ReferenceRepository {

        void save(String reference, String value);

        String find(String reference);
    }
}
