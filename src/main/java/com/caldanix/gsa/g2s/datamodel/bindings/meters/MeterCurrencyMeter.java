package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;

/**
 * The meters of one note or coin (currency and face value) of a device ({@code currencyMeters}).
 */
public class MeterCurrencyMeter extends MeterGroup {

    private final G2sMoney money;

    /** The meters of a currency as a whole (no face value). */
    public MeterCurrencyMeter(final G2sDeviceIdentifier device, final CurrencyId currencyId,
        final Collection<? extends SimpleMeter> simpleMeters) {
        // A zero denomination stands for the currency as a whole rather than one note or coin.
        this(device, new G2sMoneyImpl(currencyId, G2sDenomId.ZERO), simpleMeters);
    }

    /** The meters of one note or coin. */
    public MeterCurrencyMeter(final G2sDeviceIdentifier device, final G2sMoney money,
        final Collection<? extends SimpleMeter> simpleMeters) {
        super(device, simpleMeters);
        this.money = money;
    }

    /** Reads a {@code currencyMeters} element. */
    public MeterCurrencyMeter(final Element element) {
        super(element);
        // A missing or empty denomId reads as G2sDenomId.ZERO, the whole-currency form. writeTo
        // then writes ZERO's value back, so the attribute is present after a round trip.
        final String denomId = G2sXml.readString(element, "denomId");
        this.money = new G2sMoneyImpl(CurrencyId.getInstance(G2sXml.readString(element, "currencyId")),
            (denomId == null || denomId.isEmpty()) ? G2sDenomId.ZERO : G2sDenomId.getInstance(denomId));
    }

    public CurrencyId getCurrencyId() {
        return this.money.getCurrencyId();
    }

    /** The note or coin the meters count: its currency and face value (zero for the currency as a whole). */
    public G2sMoney getMoney() {
        return this.money;
    }

    @Override
    public void writeTo(final Element element) {
        super.writeTo(element);
        // Both attributes are always written. This needs money and its currency to be non-null.
        G2sXml.write(element, "currencyId", this.money.getCurrencyId().getValue());
        G2sXml.write(element, "denomId", this.money.getDenomId().getValue());
    }
}
