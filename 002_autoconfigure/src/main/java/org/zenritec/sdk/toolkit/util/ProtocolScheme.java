/*
 * URI schemes of the protocols the platform speaks.
 */
package org.zenritec.sdk.toolkit.util;

public enum ProtocolScheme {

    HTTP("http");

    private final String scheme;

    ProtocolScheme(String scheme) {
        this.scheme = scheme;
    }

    public String scheme() {
        return scheme;
    }
}
