package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

/**
 * A meter subscription for a device (or a whole class) and whether meter definitions are included.
 */
public class G2sMeterSubscriptionImpl extends G2sMeterSubscriptionSkeleton {

    /** Every device of every class, without definitions. */
    public static final G2sMeterSubscriptionImpl ALL = new G2sMeterSubscriptionImpl(G2sDeviceIdentifier.ALL, false);

    /**
     * Both fields are final, so an instance never changes after construction. That is what lets
     * ALL be one shared instance.
     */
    private final G2sDeviceIdentifier device;
    private final boolean includeMeterDefinitions;

    public G2sMeterSubscriptionImpl(final G2sDeviceIdentifier device, final boolean includeMeterDefinitions) {
        this.device = device;
        this.includeMeterDefinitions = includeMeterDefinitions;
    }

    /**
     * Wraps the class and id in a DeviceIdentifierImpl, then delegates to the main constructor.
     */
    public G2sMeterSubscriptionImpl(final DeviceClass deviceClass, final DeviceId deviceId, final boolean includeMeterDefinitions) {
        this(new DeviceIdentifierImpl(deviceClass, deviceId), includeMeterDefinitions);
    }

    /** Reads the {@code deviceClass}, {@code deviceId} and {@code meterDefinitions} attributes of the element. */
    public static G2sMeterSubscriptionImpl fromElement(final Element element) {
        // The device comes from the deviceClass and deviceId attributes, and the boolean from
        // meterDefinitions.
        return new G2sMeterSubscriptionImpl(DeviceIdentifierImpl.fromElement(element),
            G2sXml.readBoolean(element, "meterDefinitions"));
    }

    /** Writes the {@code deviceClass}, {@code deviceId} and {@code meterDefinitions} attributes onto the element. */
    public static void writeTo(final G2sMeterSubscription subscription, final Element element) {
        // Static, so it writes any G2sMeterSubscription, not only this class. It needs a non-null
        // device, because getDevice() is dereferenced for both device attributes.
        G2sXml.write(element, "deviceClass", subscription.getDevice().getDeviceClass());
        G2sXml.write(element, "deviceId", subscription.getDevice().getDeviceId());
        G2sXml.write(element, "meterDefinitions", subscription.isIncludeMeterDefinitions());
    }

    @Override
    public G2sDeviceIdentifier getDevice() {
        return this.device;
    }

    @Override
    public boolean isIncludeMeterDefinitions() {
        return this.includeMeterDefinitions;
    }

    @Override
    public String toString() {
        // The device is shown through G2sDeviceIdentifier.Utils.toDisplayable rather than its own
        // toString.
        return "G2sMeterSubscription(" + G2sDeviceIdentifier.Utils.toDisplayable(this.device) + ", meterDefinitions="
            + this.includeMeterDefinitions + ")";
    }
}
