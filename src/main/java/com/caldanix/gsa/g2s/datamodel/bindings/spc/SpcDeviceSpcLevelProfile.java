package com.caldanix.gsa.g2s.datamodel.bindings.spc;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S SpcDeviceSpcLevelProfile data: its attributes, as carried in G2S XML.
 */
public class SpcDeviceSpcLevelProfile {
    private int levelId;

    /**
     * This is the only value SpcDeviceSpcLevelStatus.initialize takes from a profile. The startup
     * amount is kept from the status itself.
     */
    public int getLevelId() {
        return this.levelId;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static SpcDeviceSpcLevelProfile fromElement(final Element element) {
        final SpcDeviceSpcLevelProfile result = new SpcDeviceSpcLevelProfile();
        result.levelId = G2sXml.readInt(element, "levelId");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "levelId", this.levelId);
    }
}
