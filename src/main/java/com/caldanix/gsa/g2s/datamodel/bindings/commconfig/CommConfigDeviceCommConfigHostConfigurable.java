package com.caldanix.gsa.g2s.datamodel.bindings.commconfig;

/**
 * A commConfig host that the host side builds up itself (rather than one read from a message).
 */
public interface CommConfigDeviceCommConfigHostConfigurable extends CommConfigDeviceCommConfigHost {
}
