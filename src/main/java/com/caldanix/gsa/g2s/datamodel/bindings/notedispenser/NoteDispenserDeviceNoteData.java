package com.caldanix.gsa.g2s.datamodel.bindings.notedispenser;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S NoteDispenserDeviceNoteData data: its attributes, as carried in G2S XML.
 */
public class NoteDispenserDeviceNoteData {
    private G2sMeterValue baseCashableAmount;
    private String money;

    public G2sMeterValue getBaseCashableAmount() {
        return this.baseCashableAmount;
    }

    public String getMoney() {
        return this.money;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static NoteDispenserDeviceNoteData fromElement(final Element element) {
        final NoteDispenserDeviceNoteData result = new NoteDispenserDeviceNoteData();
        result.baseCashableAmount = G2sXml.readMeterValue(element, "baseCashableAmount");
        result.money = G2sXml.readString(element, "money");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "baseCashableAmount", this.baseCashableAmount);
        G2sXml.write(element, "money", this.money);
    }
}
