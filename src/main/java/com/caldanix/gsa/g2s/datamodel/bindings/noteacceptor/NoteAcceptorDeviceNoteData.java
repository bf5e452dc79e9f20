package com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import org.w3c.dom.Element;

/**
 * The G2S NoteAcceptorDeviceNoteData data: its attributes, as carried in G2S XML.
 */
public class NoteAcceptorDeviceNoteData {
    private G2sMeterValue baseCashableAmount;
    private G2sMoney money;
    private boolean noteActive;

    public G2sMeterValue getBaseCashableAmount() {
        return this.baseCashableAmount;
    }

    /** The note or coin: its currency and face value. */
    public G2sMoney getMoney() {
        return this.money;
    }

    public boolean isNoteActive() {
        return this.noteActive;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static NoteAcceptorDeviceNoteData fromElement(final Element element) {
        final NoteAcceptorDeviceNoteData result = new NoteAcceptorDeviceNoteData();
        result.baseCashableAmount = G2sXml.readMeterValue(element, "baseCashableAmount");
        // denomId decides whether there is money at all: without it money is null and currencyId
        // is not read.
        final String denomId = G2sXml.readString(element, "denomId");
        result.money = (denomId == null) ? null
            : new G2sMoneyImpl(CurrencyId.getInstance(G2sXml.readString(element, "currencyId")),
                G2sDenomId.getInstance(denomId));
        result.noteActive = G2sXml.readBoolean(element, "noteActive");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "baseCashableAmount", this.baseCashableAmount);
        // With no money neither currencyId nor denomId is written, so reading the element back
        // gives null money again.
        if (this.money != null) {
            G2sXml.write(element, "currencyId", this.money.getCurrencyId().getValue());
            G2sXml.write(element, "denomId", this.money.getDenomId().getValue());
        }
        G2sXml.write(element, "noteActive", this.noteActive);
    }
}
