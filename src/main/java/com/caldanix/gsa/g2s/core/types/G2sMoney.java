package com.caldanix.gsa.g2s.core.types;

import uber.prime.types.Displayable;

/**
 * A note or coin: its currency and its face value.
 */
public interface G2sMoney extends Displayable {

    /** A Canadian twenty-dollar note. */
    G2sMoney CAD_TWENTY_DOLLAR = new G2sMoneyImpl(CurrencyId.CAD, G2sDenomId.getInstance(2000000L));

    /** A US one-dollar note. */
    G2sMoney USD_ONE_DOLLAR = new G2sMoneyImpl(CurrencyId.USD, G2sDenomId.NOTE_ONE);

    /**
     * Face values are in millicents: the Canadian twenty above holds 2000000.
     */
    CurrencyId getCurrencyId();

    /** The face value. */
    G2sDenomId getDenomId();
}
