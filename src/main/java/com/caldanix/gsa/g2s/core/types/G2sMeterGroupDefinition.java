package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of meters a schema version defines (e.g. the device meters of some device classes): the classes it
 * applies to and its meters by name.
 */
public final class G2sMeterGroupDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One meter of a group, by its G2S name (e.g. {@code G2S_playerCashableAmt}).
     */
    public static final class G2sMeterDefinition implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;

        public G2sMeterDefinition(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    private final String name;
    private final List<DeviceClass> deviceClasses;
    /**
     * Keyed by meter name; insertion order gives the definition order.
     */
    private final Map<String, G2sMeterDefinition> meters = new LinkedHashMap<>();

    public G2sMeterGroupDefinition(final String name, final Collection<DeviceClass> deviceClasses) {
        this.name = name;
        // Copied, so later changes to the caller's collection do not change the group.
        this.deviceClasses = new ArrayList<>(deviceClasses);
    }

    public void add(final G2sMeterDefinition meter) {
        // A meter whose name is already present replaces the earlier one but keeps its original
        // position.
        this.meters.put(meter.getName(), meter);
    }

    /** True when the group applies to this device class. */
    public boolean appliesTo(final DeviceClass deviceClass) {
        return this.deviceClasses.contains(deviceClass);
    }

    public List<DeviceClass> getDeviceClasses() {
        // A copy; changing it does not change the group.
        return new ArrayList<>(this.deviceClasses);
    }

    /** The meters, in definition order. */
    public List<G2sMeterDefinition> getG2sMeterDefinitions() {
        return new ArrayList<>(this.meters.values());
    }

    /** The meter of this name, or null. */
    public G2sMeterDefinition getMeterDefinition(final String meterName) {
        return this.meters.get(meterName);
    }

    public String getName() {
        return this.name;
    }
}
