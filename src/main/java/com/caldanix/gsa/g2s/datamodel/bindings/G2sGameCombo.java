package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;

/**
 * A game combination: theme, paytable and denomination.
 */
public interface G2sGameCombo {

    /**
     * Equality of combos in G2sGameComboImpl compares all three of these getters.
     */
    G2sDenomId getDenomId();

    PaytableId getPaytableId();

    ThemeId getThemeId();
}
