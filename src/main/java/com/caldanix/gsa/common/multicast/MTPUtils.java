package com.caldanix.gsa.common.multicast;

import uber.prime.utils.PropertiesUtil;

/**
 * Start-up of multicast use in a program.
 */
public final class MTPUtils {

    private MTPUtils() {
    }

    /**
     * Prepares the JVM for IPv4 multicast groups; call before the first multicast socket is made.
     */
    public static void init() {
        if (!PropertiesUtil.isPropertyDefined("java.net.preferIPv4Stack")) {
            PropertiesUtil.setProperty("java.net.preferIPv4Stack", "true");
        }
    }
}
