package com.caldanix.gsa.common.multicast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import uber.prime.utils.PropertiesUtil;

/**
 * Start-up of multicast use in a program.
 */
public final class MTPUtils {

    /**
     * The address of the interface multicast groups are joined and sent on (e.g. 127.0.0.1 to keep them on this
     * machine); unset, the system's route to the group chooses it.
     */
    public static final String PROPERTY_INTERFACE = "com.caldanix.gsa.common.multicast.interface";

    private MTPUtils() {
    }

    /**
     * Prepares the JVM for IPv4 multicast groups; call before the first multicast socket is made.
     */
    public static void init() {
        // The JVM reads this property when networking first starts, so it must be set before any
        // socket exists; a value already given on the command line is left alone.
        if (!PropertiesUtil.isPropertyDefined("java.net.preferIPv4Stack")) {
            PropertiesUtil.setProperty("java.net.preferIPv4Stack", "true");
        }
    }

    /**
     * Puts a multicast socket on the interface {@link #PROPERTY_INTERFACE} names, if it names one.
     *
     * @param socket the socket, before it joins or sends
     * @throws IOException when the interface cannot be used
     */
    public static void useInterface(final MulticastSocket socket) throws IOException {
        final String address = PropertiesUtil.getProperty(PROPERTY_INTERFACE, "");
        if (!address.isEmpty()) {
            // The address must belong to a local interface; it selects that interface, not a
            // remote host.
            socket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(address)));
        }
    }
}
