package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;

/**
 * The device meters of one device ({@code deviceMeters}).
 */
public class MeterDeviceMeter extends MeterGroup {

    /**
     * Adds no attributes of its own. MeterGroup reads and writes the device and meters.
     */
    public MeterDeviceMeter(final G2sDeviceIdentifier device, final Collection<? extends SimpleMeter> simpleMeters) {
        super(device, simpleMeters);
    }

    /** Reads a {@code deviceMeters} element. */
    public MeterDeviceMeter(final Element element) {
        super(element);
    }
}
