package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterCurrencyMeter;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The EGM reported class-level currency meters.
 */
public class ClassCurrencyMeterSetChangedMBEvent extends AbstractMBEvent {

    /**
     * The currency meters of a device class, with the G2S event they came with.
     */
    public static class CurrencyMeterEntry {

        /**
         * Each entry keeps its own G2S event, because the event id of the whole event is fixed.
         */
        private final String eventCode;

        private final MeterCurrencyMeter currencyMeter;

        /**
         * Creates the entry.
         *
         * @param eventCode the G2S event
         * @param currencyMeter the meters
         */
        public CurrencyMeterEntry(final String eventCode, final MeterCurrencyMeter currencyMeter) {
            this.eventCode = eventCode;
            this.currencyMeter = currencyMeter;
        }

        public String getEventCode() {
            return this.eventCode;
        }

        public MeterCurrencyMeter getCurrencyMeter() {
            return this.currencyMeter;
        }

        public DeviceClass getDeviceClass() {
            // This is read from the meter on each call. A null meter or null device throws here,
            // not in add.
            return this.currencyMeter.getDevice().getDeviceClass();
        }
    }

    /**
     * Entries are kept in the order added. The list has no locking.
     */
    private final List<CurrencyMeterEntry> meters = new ArrayList<>();

    /**
     * Creates the event.
     *
     * @param key the EGM
     */
    public ClassCurrencyMeterSetChangedMBEvent(final MessageBusKey key) {
        // A fixed id, the same for every instance; the G2S events are held per entry instead.
        super(key, "ClassCurrencyMeterSetChangedMBEvent");
    }

    /**
     * Adds the class-level currency meters of a device class.
     *
     * @param eventCode the G2S event they came with
     * @param meter the meters
     */
    public void add(final String eventCode, final MeterCurrencyMeter meter) {
        this.meters.add(new CurrencyMeterEntry(eventCode, meter));
    }

    public boolean isEmpty() {
        return this.meters.isEmpty();
    }

    public List<CurrencyMeterEntry> getCurrencyMeters() {
        // A read-only view over the live list, so entries added later show through.
        return Collections.unmodifiableList(this.meters);
    }
}
