package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import com.caldanix.gsa.g2s.core.enums.DeviceVisibilityState;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S MediaDisplayDeviceStatus data: its attributes, as carried in G2S XML.
 */
public class MediaDisplayDeviceStatus {
    /**
     * Null until set by the four-argument constructor or by fromElement.
     */
    private DeviceVisibilityState deviceVisibleState;
    private boolean egmEnabled;
    private boolean hostEnabled;
    private boolean hostLocked;

    /**
     * Leaves every field at its default: a null visibility state and all three flags false.
     */
    public MediaDisplayDeviceStatus() {
    }

    /** A status with these values. */
    public MediaDisplayDeviceStatus(final DeviceVisibilityState deviceVisibleState, final boolean egmEnabled,
        final boolean hostEnabled, final boolean hostLocked) {
        this.deviceVisibleState = deviceVisibleState;
        this.egmEnabled = egmEnabled;
        this.hostEnabled = hostEnabled;
        this.hostLocked = hostLocked;
    }

    public DeviceVisibilityState getDeviceVisibleState() {
        return this.deviceVisibleState;
    }

    public boolean isEgmEnabled() {
        return this.egmEnabled;
    }

    public boolean isHostEnabled() {
        return this.hostEnabled;
    }

    public boolean isHostLocked() {
        return this.hostLocked;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static MediaDisplayDeviceStatus fromElement(final Element element) {
        // Starts from the empty status and sets each field from its own attribute. No attribute
        // depends on another, so the reads can happen in any order.
        final MediaDisplayDeviceStatus result = new MediaDisplayDeviceStatus();
        result.deviceVisibleState = G2sXml.readEnum(element, "deviceVisibleState", DeviceVisibilityState::getInstance);
        result.egmEnabled = G2sXml.readBoolean(element, "egmEnabled");
        result.hostEnabled = G2sXml.readBoolean(element, "hostEnabled");
        result.hostLocked = G2sXml.readBoolean(element, "hostLocked");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Always writes all four attributes. The visibility state is passed as held, even when it
        // is null.
        G2sXml.write(element, "deviceVisibleState", this.deviceVisibleState);
        G2sXml.write(element, "egmEnabled", this.egmEnabled);
        G2sXml.write(element, "hostEnabled", this.hostEnabled);
        G2sXml.write(element, "hostLocked", this.hostLocked);
    }
}
