package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.Objects;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;

import uber.prime.types.Displayable;

/**
 * A game combination of a theme, paytable and denomination; two are equal when all three are.
 */
public class G2sGameComboImpl implements G2sGameCombo, Displayable {

    /** No game chosen: the G2S none theme and paytable, denomination 0. */
    public static final G2sGameComboImpl G2S_DEFAULT = new G2sGameComboImpl(ThemeId.G2S_NONE, PaytableId.G2S_NONE, G2sDenomId.ZERO);

    private final ThemeId themeId;
    private final PaytableId paytableId;
    private final G2sDenomId denomId;

    public G2sGameComboImpl(final ThemeId themeId, final PaytableId paytableId, final G2sDenomId denomId) {
        this.themeId = themeId;
        this.paytableId = paytableId;
        this.denomId = denomId;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal to any G2sGameCombo with the same three ids, whatever its class. Null ids count as
        // equal to null.
        if (!(obj instanceof G2sGameCombo)) {
            return false;
        }
        final G2sGameCombo other = (G2sGameCombo) obj;
        return Objects.equals(this.themeId, other.getThemeId()) && Objects.equals(this.paytableId, other.getPaytableId())
            && Objects.equals(this.denomId, other.getDenomId());
    }

    @Override
    public G2sDenomId getDenomId() {
        return this.denomId;
    }

    @Override
    public PaytableId getPaytableId() {
        return this.paytableId;
    }

    @Override
    public ThemeId getThemeId() {
        return this.themeId;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares. Another G2sGameCombo class must hash alike
        // to meet this one in a set.
        return Objects.hash(this.themeId, this.paytableId, this.denomId);
    }

    @Override
    public String toDisplayable() {
        // Shown as theme/paytable/denomination, each by its own toString.
        return this.themeId + "/" + this.paytableId + "/" + this.denomId;
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
