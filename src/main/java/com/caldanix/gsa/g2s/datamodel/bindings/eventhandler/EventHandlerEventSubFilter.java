package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * An event filter of a get/clear event subscription request: the device and event code.
 */
public interface EventHandlerEventSubFilter {

    /** Every event of every device ({@code G2S_all}). */
    EventHandlerEventSubFilter ALL = new EventHandlerEventSubFilterImpl(DeviceClass.ALL, DeviceId.ALL_DEVICES, "G2S_all");

    /**
     * In ALL, all three parts are wildcards at once: DeviceClass.ALL, DeviceId.ALL_DEVICES and the
     * code G2S_all.
     */
    G2sDeviceIdentifier getDevice();

    String getEventCode();
}
