package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import java.util.Collections;
import java.util.List;

/**
 * The operating hours of a cabinet changed.
 */
public class OperatingHoursMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public OperatingHoursMBEvent(final AbstractDevice device) {
        super(device, "OperatingHoursMBEvent");
    }

    /**
     * Gets the operating hours of the cabinet.
     *
     * @return the hours, empty when the event is about another class
     */
    public List<CabinetOperatingHours> getOperatingHours() {
        // Any device other than a CabinetDevice gives an empty, immutable list, never null. The
        // hours are read from the device at call time, not captured when the event is built, so
        // later changes on the device show here.
        return getDevice() instanceof CabinetDevice ? ((CabinetDevice) getDevice()).getOperatingHours()
                : Collections.emptyList();
    }
}
