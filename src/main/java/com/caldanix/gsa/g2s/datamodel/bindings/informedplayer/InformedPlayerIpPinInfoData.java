package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * What the host tells the EGM about a player's PIN ({@code ipPinInfo}): the player, whether a PIN must be entered,
 * and how many ID devices are required.
 */
public interface InformedPlayerIpPinInfoData {

    String getIdNumber();

    int getRequiredDevices();

    boolean isPinEntry();

    /**
     * An ID reader the player must use.
     */
    interface InformedPlayerRequiredIdReader {

        IdReaderType getIdReaderType();
    }
}
