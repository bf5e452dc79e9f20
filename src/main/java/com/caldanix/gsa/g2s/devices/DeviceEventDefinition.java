package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * An event a device class can raise: its code and text, what the event report carries about the raising device
 * (its meters, status, log) and which other devices' data it carries too.
 */
public class DeviceEventDefinition {

    /**
     * What an event report carries about a device.
     */
    public enum Payload {
        /** The device's meters. */
        METERS,
        /** The device's status. */
        STATUS,
        /** The device's log entry (transaction). */
        LOGS
    }

    /**
     * A meter an event report carries.
     */
    public static final class MeterReference {

        private final String meterName;

        /**
         * Creates a reference.
         *
         * @param meterName the meter
         */
        public MeterReference(final String meterName) {
            // A null name is rejected here, so getMeterName never returns null.
            this.meterName = Objects.requireNonNull(meterName, "meterName");
        }

        public String getMeterName() {
            return this.meterName;
        }

        @Override
        public String toString() {
            return this.meterName;
        }
    }

    /**
     * Another device class whose data an event report carries.
     */
    public static final class AssociatedDevice {

        private final DeviceClass deviceClass;

        private final Set<Payload> payloads;

        private final List<MeterReference> meterReferences;

        /**
         * Creates an association.
         *
         * @param deviceClass the class
         * @param payloads what is carried about it
         * @param meterReferences the meters carried
         */
        public AssociatedDevice(final DeviceClass deviceClass, final Collection<Payload> payloads,
                final Collection<MeterReference> meterReferences) {
            this.deviceClass = Objects.requireNonNull(deviceClass, "deviceClass");
            // EnumSet.copyOf cannot tell the enum type of an empty collection that is not an
            // EnumSet and throws on it, so the empty case builds the set directly. A null
            // collection throws NullPointerException.
            this.payloads = payloads.isEmpty() ? EnumSet.noneOf(Payload.class) : EnumSet.copyOf(payloads);
            // The list is copied, so later changes to the caller's list do not reach this
            // association.
            this.meterReferences = new ArrayList<>(meterReferences);
        }

        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        public Set<Payload> getPayloads() {
            // Each call returns a fresh copy, which the caller may change without affecting this
            // association.
            return EnumSet.copyOf(this.payloads.isEmpty() ? EnumSet.noneOf(Payload.class) : this.payloads);
        }

        public Collection<MeterReference> getMeterReferences() {
            return new ArrayList<>(this.meterReferences);
        }

        /**
         * Gets the names of the meters carried about the device.
         *
         * @return the names, in order
         */
        public Set<String> getMeterNames() {
            // LinkedHashSet keeps the first-seen order and drops repeated meter names.
            final Set<String> names = new LinkedHashSet<>();
            for (final MeterReference reference : this.meterReferences) {
                names.add(reference.getMeterName());
            }
            return names;
        }

        /**
         * Tells whether the report carries a payload of this device.
         *
         * @param payload the payload
         * @return true when carried
         */
        public boolean isOwnerInclude(final Payload payload) {
            return this.payloads.contains(payload);
        }
    }

    private final DeviceClass deviceClass;

    private final String eventCode;

    private final String eventText;

    private final String logName;

    private final Set<Payload> ownerPayloads;

    private final List<MeterReference> meterReferences;

    private final List<AssociatedDevice> associatedDevices;

    private final int minAssociatedDevices;

    private final int maxAssociatedDevices;

    /**
     * Creates a definition.
     *
     * @param deviceClass the class that raises the event
     * @param eventCode the code, e.g. {@code G2S_CBE101}
     * @param eventText the text
     * @param logName the log the transaction payload comes from, or null
     * @param ownerPayloads what the report carries about the raising device
     * @param meterReferences the meters of the raising device it carries
     * @param associatedDevices the other devices it carries data of
     * @param minAssociatedDevices the fewest associated devices a report names
     * @param maxAssociatedDevices the most associated devices a report names
     */
    public DeviceEventDefinition(final DeviceClass deviceClass, final String eventCode, final String eventText,
            final String logName, final Collection<Payload> ownerPayloads,
            final Collection<MeterReference> meterReferences, final Collection<AssociatedDevice> associatedDevices,
            final int minAssociatedDevices, final int maxAssociatedDevices) {
        this.deviceClass = Objects.requireNonNull(deviceClass, "deviceClass");
        this.eventCode = Objects.requireNonNull(eventCode, "eventCode");
        // A null text becomes "", so getEventText never returns null.
        this.eventText = eventText == null ? "" : eventText;
        // The log name may stay null, meaning the event reports no transaction log.
        this.logName = logName;
        // The same empty-collection guard as in AssociatedDevice, for the same EnumSet.copyOf
        // reason.
        this.ownerPayloads = ownerPayloads.isEmpty() ? EnumSet.noneOf(Payload.class) : EnumSet.copyOf(ownerPayloads);
        this.meterReferences = new ArrayList<>(meterReferences);
        this.associatedDevices = new ArrayList<>(associatedDevices);
        // The two bounds are not checked against each other or against the number of associations.
        this.minAssociatedDevices = minAssociatedDevices;
        this.maxAssociatedDevices = maxAssociatedDevices;
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    public String getEventCode() {
        return this.eventCode;
    }

    public String getEventText() {
        return this.eventText;
    }

    public String getLogName() {
        return this.logName;
    }

    public Set<Payload> getOwnerPayloads() {
        // Each call returns a fresh copy.
        return this.ownerPayloads.isEmpty() ? EnumSet.noneOf(Payload.class) : EnumSet.copyOf(this.ownerPayloads);
    }

    /**
     * Tells whether the report carries a payload of the raising device.
     *
     * @param payload the payload
     * @return true when carried
     */
    public boolean isOwnerInclude(final Payload payload) {
        return this.ownerPayloads.contains(payload);
    }

    public Collection<MeterReference> getMeterReferences() {
        return new ArrayList<>(this.meterReferences);
    }

    /**
     * Gets the names of the meters of the raising device the report carries.
     *
     * @return the names, in order
     */
    public Set<String> getMeterNames() {
        final Set<String> names = new LinkedHashSet<>();
        for (final MeterReference reference : this.meterReferences) {
            names.add(reference.getMeterName());
        }
        return names;
    }

    public Collection<AssociatedDevice> getAssociatedDevices() {
        return new ArrayList<>(this.associatedDevices);
    }

    /**
     * Gets the association of a device class.
     *
     * @param deviceClass the class
     * @return the association, or null
     */
    public AssociatedDevice getAssociatedDevice(final DeviceClass deviceClass) {
        // The first association in configured order wins, so a second association of the same
        // class is never returned here.
        for (final AssociatedDevice associated : this.associatedDevices) {
            if (associated.getDeviceClass().equals(deviceClass)) {
                return associated;
            }
        }
        return null;
    }

    /**
     * Gets the association of the class of a device.
     *
     * @param device the device
     * @return the association, or null
     */
    public AssociatedDevice getAssociatedDevice(final AbstractDevice device) {
        return getAssociatedDevice(device.getDeviceClass());
    }

    /**
     * Gets the first associated device class whose data includes a payload.
     *
     * @param payload the payload
     * @return the association, or null
     */
    public AssociatedDevice getAssociatedDeviceThatIncludes(final Payload payload) {
        // The search follows configured order, so when several associations include the payload,
        // the earliest is returned.
        for (final AssociatedDevice associated : this.associatedDevices) {
            if (associated.isOwnerInclude(payload)) {
                return associated;
            }
        }
        return null;
    }

    public int getMinAssociatedDevices() {
        return this.minAssociatedDevices;
    }

    public int getMaxAssociatedDevices() {
        return this.maxAssociatedDevices;
    }

    @Override
    public String toString() {
        return "DeviceEventDefinition( " + this.eventCode + " " + this.eventText + " )";
    }
}
