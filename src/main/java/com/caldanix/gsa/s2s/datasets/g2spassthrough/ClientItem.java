/*
 * Read-only view of one client entry: its client type, client ID, device class, device ID and a
 * flag for adding the device.
 */
package com.caldanix.gsa.s2s.datasets.g2spassthrough;

import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDeviceClass;
import com.caldanix.gsa.s2s.core.types.S2sDeviceId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;

public interface ClientItem {

  S2sClientId getClientId();

  S2sClientType getClientType();

  S2sDeviceClass getDeviceClass();

  S2sDeviceId getDeviceId();

  boolean isAddDevice();

}
