package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;

/**
 * The meters of one currency of a device ({@code currencyMeters}).
 */
public class MeterCurrencyMeter extends MeterGroup {

    private final CurrencyId currencyId;

    public MeterCurrencyMeter(final G2sDeviceIdentifier device, final CurrencyId currencyId,
        final Collection<? extends SimpleMeter> simpleMeters) {
        super(device, simpleMeters);
        this.currencyId = currencyId;
    }

    /** Reads a {@code currencyMeters} element. */
    public MeterCurrencyMeter(final Element element) {
        super(element);
        final String currency = G2sXml.readString(element, "currencyId");
        this.currencyId = (currency == null) ? null : CurrencyId.getInstance(currency);
    }

    public CurrencyId getCurrencyId() {
        return this.currencyId;
    }

    @Override
    public void writeTo(final Element element) {
        super.writeTo(element);
        G2sXml.write(element, "currencyId", (this.currencyId == null) ? null : this.currencyId.getValue());
    }
}
