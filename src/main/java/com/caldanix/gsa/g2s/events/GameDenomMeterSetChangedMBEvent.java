package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The EGM reported the game/denomination meters of devices.
 */
public class GameDenomMeterSetChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * The meters of one device.
     */
    public static class GameDenomMeterEntry {

        private final AbstractDevice device;

        private final MeterGameDenomMeter meter;

        /**
         * Creates the entry.
         *
         * @param device the device
         * @param meter the meters
         */
        public GameDenomMeterEntry(final AbstractDevice device, final MeterGameDenomMeter meter) {
            this.device = device;
            this.meter = meter;
        }

        public AbstractDevice getDevice() {
            return this.device;
        }

        public MeterGameDenomMeter getGameDenomMeter() {
            return this.meter;
        }
    }

    /**
     * Entries keep the order of the add calls. Nothing checks for duplicates, so the same device
     * may appear more than once.
     */
    private final List<GameDenomMeterEntry> entries = new ArrayList<>();

    /**
     * Creates the event.
     *
     * @param device the device that reported the meters
     */
    public GameDenomMeterSetChangedMBEvent(final AbstractDevice device) {
        super(device, "GameDenomMeterSetChangedMBEvent");
    }

    /**
     * Adds the meters of a device.
     *
     * @param device the device
     * @param meter the meters
     */
    public void add(final AbstractDevice device, final MeterGameDenomMeter meter) {
        // No check is made: a null device or meter is stored as given.
        this.entries.add(new GameDenomMeterEntry(device, meter));
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public List<GameDenomMeterEntry> getGameDenomMeters() {
        // This is a read-only view, not a copy. Entries added later show through it, and changes
        // made through the view throw UnsupportedOperationException.
        return Collections.unmodifiableList(this.entries);
    }
}
