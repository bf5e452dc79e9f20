package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * A PIN validation request held by value.
 */
public class InformedPlayerValidateIpPinRequestImpl implements InformedPlayerValidateIpPinRequest {

    private final String idNumber;
    private final IdReaderType idReaderType;
    private final String playerId;
    private final List<InformedPlayerPlayerPin> playerPins;

    public InformedPlayerValidateIpPinRequestImpl(final String idNumber, final IdReaderType idReaderType, final String playerId,
        final Collection<? extends InformedPlayerPlayerPin> playerPins) {
        this.idNumber = idNumber;
        this.idReaderType = idReaderType;
        this.playerId = playerId;
        // The PINs are copied into a new list in the caller's order, so later changes to the
        // caller's collection are not seen. The PIN objects are shared, and a null collection
        // throws NullPointerException.
        this.playerPins = new ArrayList<>(playerPins);
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public Collection<? extends InformedPlayerPlayerPin> getPlayerPins() {
        return this.playerPins;
    }
}
