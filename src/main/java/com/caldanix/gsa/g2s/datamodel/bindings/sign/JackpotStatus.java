package com.caldanix.gsa.g2s.datamodel.bindings.sign;

import com.caldanix.gsa.g2s.core.enums.G2sClientType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * The G2S JackpotStatus data, as its attributes are read and written.
 */
public interface JackpotStatus {
    String getAssetId();
    String getAssetLocation();
    int getControllerId();
    String getEndClientId();
    G2sClientType getEndClientType();
    String getFloorLoc();
    Calendar getHitDateTime();
    String getIdNumber();
    IdReaderType getIdReaderType();
    G2sMeterValue getJackpotHitAmt();
    long getJackpotHitSeq();
    String getJackpotHitText();
    /**
     * Ids and the hit sequence are primitive longs, so an implementation cannot return null for
     * them. Absence has to show as some number.
     */
    long getJackpotId();
    String getJackpotSystem();
    int getLevelId();
    String getPlayerId();
    boolean isConsolation();
}
