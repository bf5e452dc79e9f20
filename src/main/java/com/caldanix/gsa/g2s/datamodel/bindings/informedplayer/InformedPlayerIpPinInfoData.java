package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

import java.util.Collection;
import java.util.Collections;

/**
 * What the host tells the EGM about a player's PIN ({@code ipPinInfo}): the player, whether a PIN must be entered,
 * and how many ID devices are required.
 */
public interface InformedPlayerIpPinInfoData {

    String getIdNumber();

    int getRequiredDevices();

    boolean isPinEntry();

    /** The message for a player who needs no PIN; none by default. */
    default String getNoPinMessage() {
        // Empty, never null, so callers can use the message without a null check.
        return "";
    }

    /** The message for a player whose required ID readers are missing; none by default. */
    default String getNoIdReadersMessage() {
        return "";
    }

    /** The ID readers on which the PIN must be entered; none by default. */
    default Collection<? extends InformedPlayerRequiredIdReader> getRequiredIdReaders() {
        // An immutable empty list. Implementations that have required readers override this
        // method.
        return Collections.emptyList();
    }

    /**
     * An ID reader the player must use.
     */
    interface InformedPlayerRequiredIdReader {

        IdReaderType getIdReaderType();
    }
}
