/*
 * Walks the network interfaces in the order the platform lists them and returns the first IPv4
 * address that is not loopback, as dotted text, passing over IPv6 addresses.
 */
package com.tencent.common.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The device's first non-loopback IPv4 address, or "" without one.
 */
public class IpAddressUtils {

    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces answers null when no interfaces are found; that case, and any
            // exception while reading, ends in "".
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
