package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.WagerCategoryName;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;

/**
 * The meters of one wager category of a game play device ({@code wagerMeters}).
 */
public class MeterWagerMeter extends MeterGroup {

    /**
     * Null when read from an element without a wagerCategory attribute.
     */
    private final WagerCategoryName wagerCategory;

    public MeterWagerMeter(final G2sDeviceIdentifier device, final WagerCategoryName wagerCategory,
        final Collection<? extends SimpleMeter> simpleMeters) {
        super(device, simpleMeters);
        this.wagerCategory = wagerCategory;
    }

    /** Reads a {@code wagerMeters} element. */
    public MeterWagerMeter(final Element element) {
        super(element);
        final String category = G2sXml.readString(element, "wagerCategory");
        // A missing wagerCategory stays null. An empty string still goes to getInstance.
        this.wagerCategory = (category == null) ? null : WagerCategoryName.getInstance(category);
    }

    public WagerCategoryName getWagerCategory() {
        return this.wagerCategory;
    }

    @Override
    public void writeTo(final Element element) {
        super.writeTo(element);
        // A null category is passed to G2sXml.write as null.
        G2sXml.write(element, "wagerCategory", (this.wagerCategory == null) ? null : this.wagerCategory.getValue());
    }
}
