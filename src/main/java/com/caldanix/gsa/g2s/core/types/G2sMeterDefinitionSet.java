package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The meter groups a schema version defines.
 */
public final class G2sMeterDefinitionSet {

    private final List<G2sMeterGroupDefinition> groups = new CopyOnWriteArrayList<>();

    public void add(final G2sMeterGroupDefinition group) {
        this.groups.add(group);
    }

    /** The meter of this name in a group of the device class, or null. */
    public G2sMeterGroupDefinition.G2sMeterDefinition getMeterDefinition(final DeviceClass deviceClass,
            final String meterName) {
        for (final G2sMeterGroupDefinition group : this.groups) {
            if (group.appliesTo(deviceClass) && group.getMeterDefinition(meterName) != null) {
                return group.getMeterDefinition(meterName);
            }
        }
        return null;
    }

    /** The meter groups. */
    public Collection<G2sMeterGroupDefinition> getMeterDefinitions() {
        return new ArrayList<>(this.groups);
    }

    /** The meters of every group of the device class. */
    public List<G2sMeterGroupDefinition.G2sMeterDefinition> getMeterDefinitions(final DeviceClass deviceClass) {
        final List<G2sMeterGroupDefinition.G2sMeterDefinition> result = new ArrayList<>();
        for (final G2sMeterGroupDefinition group : this.groups) {
            if (group.appliesTo(deviceClass)) {
                result.addAll(group.getG2sMeterDefinitions());
            }
        }
        return result;
    }
}
