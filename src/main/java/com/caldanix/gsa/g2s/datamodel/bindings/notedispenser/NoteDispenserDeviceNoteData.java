package com.caldanix.gsa.g2s.datamodel.bindings.notedispenser;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import org.w3c.dom.Element;

/**
 * The G2S NoteDispenserDeviceNoteData data: its attributes, as carried in G2S XML.
 */
public class NoteDispenserDeviceNoteData {
    private G2sMeterValue baseCashableAmount;
    private G2sMoney money;

    public G2sMeterValue getBaseCashableAmount() {
        return this.baseCashableAmount;
    }

    /** The note or coin: its currency and face value. */
    public G2sMoney getMoney() {
        return this.money;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static NoteDispenserDeviceNoteData fromElement(final Element element) {
        final NoteDispenserDeviceNoteData result = new NoteDispenserDeviceNoteData();
        result.baseCashableAmount = G2sXml.readMeterValue(element, "baseCashableAmount");
        // denomId decides whether there is money at all: without it money is null and currencyId
        // is not read.
        final String denomId = G2sXml.readString(element, "denomId");
        result.money = (denomId == null) ? null
            : new G2sMoneyImpl(CurrencyId.getInstance(G2sXml.readString(element, "currencyId")),
                G2sDenomId.getInstance(denomId));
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
    }
}
