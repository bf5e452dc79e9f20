package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;

/**
 * The meters of one device (or class) in a meter report: the device and its simple meters, in order.
 */
abstract class MeterGroup {

    private final G2sDeviceIdentifier device;
    private final List<SimpleMeter> simpleMeters;

    MeterGroup(final G2sDeviceIdentifier device, final Collection<? extends SimpleMeter> simpleMeters) {
        this.device = device;
        // The meters are copied, then wrapped unmodifiable. Later changes to the caller's
        // collection do not reach this group, and callers cannot change its list. A null
        // collection throws here.
        this.simpleMeters = Collections.unmodifiableList(new ArrayList<>(simpleMeters));
    }

    /** Reads the device attributes and the {@code simpleMeter} children of the element. */
    MeterGroup(final Element element) {
        // Delegates to the other constructor, so parsed meters get the same copy and wrap.
        this(DeviceIdentifierImpl.fromElement(element), readMeters(element));
    }

    private static List<SimpleMeter> readMeters(final Element element) {
        final List<SimpleMeter> result = new ArrayList<>();
        // Only simpleMeter children are read, and their document order is kept. With none, the
        // group has an empty list.
        for (final Element child : G2sXml.children(element, "simpleMeter")) {
            result.add(SimpleMeter.fromElement(child));
        }
        return result;
    }

    public G2sDeviceIdentifier getDevice() {
        return this.device;
    }

    /** The meter of this name, or null. */
    public SimpleMeter getSimpleMeter(final String meterName) {
        // Linear search, so with duplicate names the first meter in order wins.
        for (final SimpleMeter meter : this.simpleMeters) {
            if (meter.getMeterName().equals(meterName)) {
                return meter;
            }
        }
        return null;
    }

    /** The meters whose names are in the set; every meter when the set is null. */
    public List<SimpleMeter> getSimpleMeters(final Set<String> meterNames) {
        // A null set returns the group's own unmodifiable list. Any other set returns a new
        // modifiable list, empty when no name matches.
        if (meterNames == null) {
            return this.simpleMeters;
        }
        final List<SimpleMeter> result = new ArrayList<>();
        for (final SimpleMeter meter : this.simpleMeters) {
            if (meterNames.contains(meter.getMeterName())) {
                result.add(meter);
            }
        }
        return result;
    }

    /** Writes the device attributes and a {@code simpleMeter} child per meter onto the element. */
    public void writeTo(final Element element) {
        // Attributes are set before the simpleMeter children are added, one child per meter in
        // list order.
        G2sXml.write(element, "deviceClass", this.device.getDeviceClass());
        G2sXml.write(element, "deviceId", this.device.getDeviceId());
        for (final SimpleMeter meter : this.simpleMeters) {
            meter.writeTo(G2sXml.addChild(element, "simpleMeter"));
        }
    }
}
