package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatSpecialFunction;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;

import java.util.Collections;
import java.util.List;

/**
 * The special functions of a GAT device changed.
 */
public class GatSpecialFunctionsChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public GatSpecialFunctionsChangedMBEvent(final AbstractDevice device) {
        super(device, "GatSpecialFunctionsChangedMBEvent");
    }

    /**
     * Gets the GAT device.
     *
     * @return the device, or null when the event is about another class
     */
    public GATDevice getGatDevice() {
        // The constructor accepts any AbstractDevice, so a device of another class yields null
        // here.
        return getDevice() instanceof GATDevice ? (GATDevice) getDevice() : null;
    }

    /**
     * Gets the special functions of the device.
     *
     * @return the functions
     */
    public List<G2sGatSpecialFunction> getSpecialFunctions() {
        final GATDevice device = getGatDevice();
        // An immutable empty list stands in for a missing GAT device, and adding to it throws.
        return device == null ? Collections.emptyList() : device.getSpecialFunctions();
    }
}
