package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;

/**
 * The meters of one denomination of a game play device ({@code gameDenomMeters}).
 */
public class MeterGameDenomMeter extends MeterGroup {

    private final G2sDenomId denomId;

    public MeterGameDenomMeter(final G2sDeviceIdentifier device, final G2sDenomId denomId,
        final Collection<? extends SimpleMeter> simpleMeters) {
        super(device, simpleMeters);
        this.denomId = denomId;
    }

    /** Reads a {@code gameDenomMeters} element. */
    public MeterGameDenomMeter(final Element element) {
        super(element);
        final String denom = G2sXml.readString(element, "denomId");
        // A missing denomId stays null here, whereas MeterCurrencyMeter maps it to ZERO. An empty
        // string still goes to getInstance.
        this.denomId = (denom == null) ? null : G2sDenomId.getInstance(denom);
    }

    public G2sDenomId getDenomId() {
        return this.denomId;
    }

    @Override
    public void writeTo(final Element element) {
        super.writeTo(element);
        // A null denomination is passed to G2sXml.write as null.
        G2sXml.write(element, "denomId", (this.denomId == null) ? null : this.denomId.getValue());
    }
}
