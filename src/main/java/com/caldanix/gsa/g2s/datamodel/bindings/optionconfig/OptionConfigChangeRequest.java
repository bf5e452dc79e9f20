package com.caldanix.gsa.g2s.datamodel.bindings.optionconfig;

import com.caldanix.gsa.g2s.core.enums.ChangeRequestType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S OptionConfigChangeRequest data: its attributes, as carried in G2S XML.
 */
public class OptionConfigChangeRequest {
    private String paramId;
    private ChangeRequestType type;

    public String getParamId() {
        return this.paramId;
    }

    public ChangeRequestType getType() {
        return this.type;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static OptionConfigChangeRequest fromElement(final Element element) {
        // Reads exactly the two attributes writeTo writes, paramId and type.
        final OptionConfigChangeRequest result = new OptionConfigChangeRequest();
        result.paramId = G2sXml.readString(element, "paramId");
        result.type = G2sXml.readEnum(element, "type", ChangeRequestType::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "paramId", this.paramId);
        G2sXml.write(element, "type", this.type);
    }
}
