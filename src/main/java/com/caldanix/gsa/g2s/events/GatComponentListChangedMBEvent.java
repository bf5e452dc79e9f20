package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;

import java.util.Collections;
import java.util.List;

/**
 * The component list of a GAT device changed: listeners read the new list.
 */
public class GatComponentListChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * The EGM id is text, not an EgmId, and nothing checks it against the device.
     */
    private final String egmId;

    /**
     * Creates the event.
     *
     * @param device the GAT device
     * @param egmId the id of its EGM, as text
     */
    public GatComponentListChangedMBEvent(final AbstractDevice device, final String egmId) {
        super(device, "GatComponentListChangedMBEvent");
        this.egmId = egmId;
    }

    public String getEgmId() {
        return this.egmId;
    }

    /**
     * Gets the GAT device.
     *
     * @return the device, or null when the event is about another class
     */
    public GATDevice getGatDevice() {
        // The constructor accepts any AbstractDevice, so a device of another class gives null
        // here.
        return getDevice() instanceof GATDevice ? (GATDevice) getDevice() : null;
    }

    /**
     * Gets the components of the device.
     *
     * @return the components
     */
    public List<G2sGatComponentOutbound> getComponents() {
        final GATDevice device = getGatDevice();
        // With no GAT device the result is an immutable empty list, so callers need no null check
        // but must not add to it.
        return device == null ? Collections.emptyList() : device.getComponents();
    }
}
