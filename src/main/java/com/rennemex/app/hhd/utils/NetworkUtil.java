/*
 * Walks each network interface and each of its addresses, keeps only the asked family, trims any
 * IPv6 scope suffix, and returns the first non-loopback match, remembering loopback addresses as
 * the fallback.
 */
package com.rennemex.app.hhd.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

    /**
     * The phone's address, IPv4 or IPv6 as asked; a non-loopback one first, else loopback, else "".
     */
    public static String getIPAddress(boolean useIPv4) {
        String loopback = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // With useIPv4 true only Inet4Address passes; with false only the other
                    // addresses do.
                    if (useIPv4 != address instanceof Inet4Address) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    // IPv6 text may carry a scope such as "fe80::1%wlan0"; cutting at '%' leaves
                    // "fe80::1".
                    int zone = host.indexOf('%');
                    if (zone >= 0) {
                        host = host.substring(0, zone);
                    }
                    if (!address.isLoopbackAddress()) {
                        return host;
                    }
                    // The last loopback seen wins; the loops go on looking for a non-loopback
                    // address.
                    loopback = host;
                }
            }
        } catch (SocketException e) {
            // On a socket error the loopback found so far, if any, is returned.
            e.printStackTrace();
        }
        return loopback;
    }
}
