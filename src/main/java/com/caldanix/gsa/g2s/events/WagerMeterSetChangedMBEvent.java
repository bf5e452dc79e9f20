package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The EGM reported the wager category meters of devices.
 */
public class WagerMeterSetChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * The meters of one device.
     */
    public static class WagerMeterEntry {

        private final AbstractDevice device;

        private final String eventCode;

        private final MeterWagerMeter meter;

        /**
         * Creates the entry.
         *
         * @param device the device
         * @param eventCode the G2S event the meters came with
         * @param meter the meters
         */
        public WagerMeterEntry(final AbstractDevice device, final String eventCode, final MeterWagerMeter meter) {
            this.device = device;
            this.eventCode = eventCode;
            this.meter = meter;
        }

        public AbstractDevice getDevice() {
            return this.device;
        }

        public String getEventCode() {
            return this.eventCode;
        }

        public MeterWagerMeter getWagerMeter() {
            return this.meter;
        }
    }

    /**
     * Kept in the order added. A second entry for the same device is kept, not merged.
     */
    private final List<WagerMeterEntry> entries = new ArrayList<>();

    /**
     * Creates the event.
     *
     * @param device the device that reported the meters
     */
    public WagerMeterSetChangedMBEvent(final AbstractDevice device) {
        super(device, "WagerMeterSetChangedMBEvent");
    }

    /**
     * Adds the meters of a device.
     *
     * @param device the device
     * @param eventCode the G2S event the meters came with
     * @param meter the meters
     */
    public void add(final AbstractDevice device, final String eventCode, final MeterWagerMeter meter) {
        // No checks here: null values and repeated devices are stored as given.
        this.entries.add(new WagerMeterEntry(device, eventCode, meter));
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public List<WagerMeterEntry> getWagerMeters() {
        // A read-only view, not a copy. Callers cannot change the list, but later adds still show
        // through it.
        return Collections.unmodifiableList(this.entries);
    }
}
