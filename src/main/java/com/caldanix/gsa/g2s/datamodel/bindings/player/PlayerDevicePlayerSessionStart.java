package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Calendar;

/**
 * A player session that began (playerSessionStart): the card or id that began it, the player, the ID reader it
 * was read on, when it began and the transaction id the EGM gave it.
 */
public interface PlayerDevicePlayerSessionStart {

    /**
     * The card or id number that was read. The skeleton default is an empty string, not null.
     */
    String getIdNumber();

    IdReaderType getIdReaderType();

    String getPlayerId();

    /** The ID reader the id was read on ({@code idReaderId}). */
    DeviceId getReaderDeviceId();

    Calendar getStartDateTime();

    /**
     * PlayerDeviceLogEntry hands this id to its G2sLogEntry base.
     */
    long getTransactionId();
}
