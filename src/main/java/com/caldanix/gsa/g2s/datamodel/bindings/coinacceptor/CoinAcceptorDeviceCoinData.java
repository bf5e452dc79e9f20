package com.caldanix.gsa.g2s.datamodel.bindings.coinacceptor;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S CoinAcceptorDeviceCoinData data: its attributes, as carried in G2S XML.
 */
public class CoinAcceptorDeviceCoinData {
    private G2sMeterValue baseCashableAmount;
    private boolean coinActive;
    private String money;

    public G2sMeterValue getBaseCashableAmount() {
        return this.baseCashableAmount;
    }

    public String getMoney() {
        return this.money;
    }

    public boolean isCoinActive() {
        return this.coinActive;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static CoinAcceptorDeviceCoinData fromElement(final Element element) {
        final CoinAcceptorDeviceCoinData result = new CoinAcceptorDeviceCoinData();
        result.baseCashableAmount = G2sXml.readMeterValue(element, "baseCashableAmount");
        result.coinActive = G2sXml.readBoolean(element, "coinActive");
        result.money = G2sXml.readString(element, "money");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "baseCashableAmount", this.baseCashableAmount);
        G2sXml.write(element, "coinActive", this.coinActive);
        G2sXml.write(element, "money", this.money);
    }
}
