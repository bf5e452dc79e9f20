package com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S NoteAcceptorDeviceNoteData data: its attributes, as carried in G2S XML.
 */
public class NoteAcceptorDeviceNoteData {
    private G2sMeterValue baseCashableAmount;
    private String money;
    private boolean noteActive;

    public G2sMeterValue getBaseCashableAmount() {
        return this.baseCashableAmount;
    }

    public String getMoney() {
        return this.money;
    }

    public boolean isNoteActive() {
        return this.noteActive;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static NoteAcceptorDeviceNoteData fromElement(final Element element) {
        final NoteAcceptorDeviceNoteData result = new NoteAcceptorDeviceNoteData();
        result.baseCashableAmount = G2sXml.readMeterValue(element, "baseCashableAmount");
        result.money = G2sXml.readString(element, "money");
        result.noteActive = G2sXml.readBoolean(element, "noteActive");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "baseCashableAmount", this.baseCashableAmount);
        G2sXml.write(element, "money", this.money);
        G2sXml.write(element, "noteActive", this.noteActive);
    }
}
