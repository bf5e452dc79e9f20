package com.caldanix.gsa.g2s.datamodel.bindings;

/**
 * The status a device keeps and changes as it runs.
 */
public interface G2sDeviceStatusControl extends G2sDeviceStatus {
}
