package com.caldanix.gsa.g2s.datamodel.bindings.hardware;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S HardwareGroup data: its attributes, as carried in G2S XML.
 */
public class HardwareGroup {
    /**
     * Neither read by fromElement nor written by writeTo. It starts empty and changes only through
     * the live list the getter returns.
     */
    private List<HardwareGroupDevice> hardwareDeviceList = new ArrayList<>();
    private String hardwareType;

    public List<HardwareGroupDevice> getHardwareDeviceList() {
        return this.hardwareDeviceList;
    }

    public String getHardwareType() {
        return this.hardwareType;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static HardwareGroup fromElement(final Element element) {
        final HardwareGroup result = new HardwareGroup();
        result.hardwareType = G2sXml.readString(element, "hardwareType");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Only hardwareType goes to the element.
        G2sXml.write(element, "hardwareType", this.hardwareType);
    }
}
