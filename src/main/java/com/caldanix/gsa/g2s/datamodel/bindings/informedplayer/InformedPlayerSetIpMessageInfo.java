package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * The G2S InformedPlayerSetIpMessageInfo data, as its attributes are read and written.
 */
public interface InformedPlayerSetIpMessageInfo {
    /**
     * Read-only: there are no setters, so each implementation fixes the values it answers.
     */
    String getIdNumber();
    IdReaderType getIdReaderType();
    IDRestriction getIdRestriction();
    long getIpRefId();
    long getMessageDuration();
    String getPlayerId();
    String getTextMessage();
}
