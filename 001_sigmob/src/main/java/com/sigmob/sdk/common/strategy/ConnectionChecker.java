package com.sigmob.sdk.common.strategy;

import java.net.InetAddress;

/**
 * Checks, before a request is queued, that the server's host name resolves to an address.
 */
public class ConnectionChecker {

    public static boolean canConnect(String host) {
        try {
            return host != null && !host.isEmpty() && InetAddress.getByName(host) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
