package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * A game/denomination meter of a device changed.
 */
public class SimpleDenomMeterSetChangedMBEvent extends MBDeviceEventSkeleton {

    private final SimpleMeter simpleMeter;

    /**
     * Creates the event of a change not tied to one meter.
     *
     * @param device the device
     */
    public SimpleDenomMeterSetChangedMBEvent(final AbstractDevice device) {
        // This chains with a null meter. The two-argument constructor also accepts null, so both
        // forms can leave the meter unset.
        this(device, null);
    }

    /**
     * Creates the event.
     *
     * @param device the device
     * @param simpleMeter the meter with its new value
     */
    public SimpleDenomMeterSetChangedMBEvent(final AbstractDevice device, final SimpleMeter simpleMeter) {
        // The event id is the same fixed name whether one meter or the whole set changed.
        // Listeners tell the two apart only by a null meter.
        super(device, "SimpleDenomMeterSetChangedMBEvent");
        this.simpleMeter = simpleMeter;
    }

    /**
     * Gets the meter that changed.
     *
     * @return the meter, or null when the change is not tied to one meter
     */
    public SimpleMeter getSimpleMeter() {
        return this.simpleMeter;
    }
}
