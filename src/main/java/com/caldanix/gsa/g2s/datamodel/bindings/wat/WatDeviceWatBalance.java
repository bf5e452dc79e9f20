package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The G2S WatDeviceWatBalance data, as its attributes are read and written.
 */
public interface WatDeviceWatBalance {
    /**
     * A read-only view of a WAT account balance, split into cashable, promotional and non-cashable
     * amounts.
     */
    String getAccountId();
    G2sMeterValue getCashableAmount();
    String getIdNumber();
    IdReaderType getIdReaderType();
    G2sMeterValue getNonCashableAmount();
    String getPlayerId();
    G2sMeterValue getPromoAmount();
    boolean isFrozen();
}
