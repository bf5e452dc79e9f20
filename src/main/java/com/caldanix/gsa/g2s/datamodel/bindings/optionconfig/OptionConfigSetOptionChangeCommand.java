package com.caldanix.gsa.g2s.datamodel.bindings.optionconfig;

import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S OptionConfigSetOptionChangeCommand data: its attributes, as carried in G2S XML.
 */
public class OptionConfigSetOptionChangeCommand {
    private ApplyCondition applyCondition;
    private DisableCondition disableCondition;

    public ApplyCondition getApplyCondition() {
        return this.applyCondition;
    }

    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static OptionConfigSetOptionChangeCommand fromElement(final Element element) {
        final OptionConfigSetOptionChangeCommand result = new OptionConfigSetOptionChangeCommand();
        result.applyCondition = G2sXml.readEnum(element, "applyCondition", ApplyCondition::getInstance);
        result.disableCondition = G2sXml.readEnum(element, "disableCondition", DisableCondition::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "applyCondition", this.applyCondition);
        G2sXml.write(element, "disableCondition", this.disableCondition);
    }
}
