package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.WagerCategoryName;

/**
 * One wager category of a paytable ({@code wagerCategoryItem}): its name, theoretical payback percentage, the wager
 * range in credits, and its wager meters.
 */
public class WagerCategoryEntry extends MeterValues {

    /**
     * The wager meters come from MeterValues and read 0 until touched.
     */
    private final WagerCategoryName wagerCategoryName;
    private final G2sMeterValue theoreticalPaybackPercentage;
    private final int minWagerCredits;
    private final int maxWagerCredits;

    /**
     * All values are kept as given. The meters start empty.
     */
    public WagerCategoryEntry(final WagerCategoryName wagerCategoryName, final G2sMeterValue theoreticalPaybackPercentage,
        final int minWagerCredits, final int maxWagerCredits) {
        this.wagerCategoryName = wagerCategoryName;
        this.theoreticalPaybackPercentage = theoreticalPaybackPercentage;
        this.minWagerCredits = minWagerCredits;
        this.maxWagerCredits = maxWagerCredits;
    }

    /**
     * In credits, like getMinWagerCredits.
     */
    public int getMaxWagerCredits() {
        return this.maxWagerCredits;
    }

    public int getMinWagerCredits() {
        return this.minWagerCredits;
    }

    /** The payback, as a meter value in hundredths of a percent (9500 is 95%). */
    public G2sMeterValue getTheoreticalPaybackPercentage() {
        return this.theoreticalPaybackPercentage;
    }

    public WagerCategoryName getWagerCategoryName() {
        return this.wagerCategoryName;
    }
}
