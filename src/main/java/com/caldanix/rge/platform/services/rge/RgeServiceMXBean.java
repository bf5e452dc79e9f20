/*
 * JMX view of the RGE service registered under OBJECT_NAME, exposing one connection flag.
 */
package com.caldanix.rge.platform.services.rge;

public interface RgeServiceMXBean {

    String OBJECT_NAME = "com.caldanix.rge.platform.services.rge:Type=RgeService";

    boolean isConnectedToSystem();

}
