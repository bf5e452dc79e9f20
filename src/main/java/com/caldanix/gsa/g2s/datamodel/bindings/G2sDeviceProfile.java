package com.caldanix.gsa.g2s.datamodel.bindings;

/**
 * The profile of a device as a profile element carries it ({@code cabinetProfile}, {@code noteAcceptorProfile},
 * ...).
 */
public interface G2sDeviceProfile {
}
