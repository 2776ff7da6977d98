/*
 * Facts of the local network: the host name and address of this machine, read once.
 */
package org.zenritec.sdk.toolkit.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class NetworkUtil {

    public static final String LOCAL_HOSTNAME;

    public static final String LOCAL_ADDRESS_IP;

    static {
        InetAddress address;
        try {
            address = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            address = InetAddress.getLoopbackAddress();
        }
        LOCAL_HOSTNAME = address.getHostName();
        LOCAL_ADDRESS_IP = address.getHostAddress();
    }

    private NetworkUtil() {
    }
}
