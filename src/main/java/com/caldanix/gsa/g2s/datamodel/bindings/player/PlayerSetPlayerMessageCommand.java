package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * The G2S PlayerSetPlayerMessageCommand data, as its attributes are read and written.
 */
public interface PlayerSetPlayerMessageCommand {
    /**
     * Getters only; nothing in this type sets, bounds or checks any of these values.
     */
    String getIdNumber();
    IdReaderType getIdReaderType();
    IDRestriction getIdRestricts();
    long getMessageDuration();
    String getPlayerId();
    String getTextMessage();
    long getTransactionId();
}
