package com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S DeviceConfigClassItemImpl data: its attributes, as carried in G2S XML.
 */
public class DeviceConfigClassItemImpl implements DeviceConfigClassItem {
    private boolean canAddRemote;
    private DeviceClass deviceClass;

    public DeviceConfigClassItemImpl(final DeviceClass deviceClass, final boolean canAddRemote) {
        this.deviceClass = deviceClass;
        this.canAddRemote = canAddRemote;
    }

    public DeviceConfigClassItemImpl() {
    }

    @Override
    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    @Override
    public boolean isCanAddRemote() {
        return this.canAddRemote;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static DeviceConfigClassItemImpl fromElement(final Element element) {
        final DeviceConfigClassItemImpl result = new DeviceConfigClassItemImpl();
        result.canAddRemote = G2sXml.readBoolean(element, "canAddRemote");
        result.deviceClass = G2sXml.readEnum(element, "deviceClass", DeviceClass::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "canAddRemote", this.canAddRemote);
        G2sXml.write(element, "deviceClass", this.deviceClass);
    }

    /**
     * The G2S DeviceConfigDeviceItemImpl data: its attributes, as carried in G2S XML.
     */
    public static class DeviceConfigDeviceItemImpl {
    }
}
