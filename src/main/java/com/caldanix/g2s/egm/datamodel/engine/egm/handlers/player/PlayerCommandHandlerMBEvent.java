/*
 * Immutable message-bus event that carries an EGM id, a player id and an id number; the superclass
 * receives the EGM id and a fixed "PLAYER COMMAND HANDLER" label.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public final class PlayerCommandHandlerMBEvent extends AbstractMBEvent {

    private final EgmId egmId;
    private final String idNumber;
    private final String playerId;

    /**
     * The arguments come as player id and then id number, which is not the field order, so callers
     * must pass them in this order.
     */
    public PlayerCommandHandlerMBEvent(final EgmId egmId, final String playerId, final String idNumber) {
        super(egmId, "PLAYER COMMAND HANDLER");
        
        this.egmId = egmId;
        this.playerId = playerId;
        this.idNumber = idNumber;
    }

    /**
     * @return the egmId
     */
    public EgmId getEgmId() {
        return egmId;
    }

    /**
     * @return the idNumber
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     * @return the playerId
     */
    public String getPlayerId() {
        return playerId;
    }

    public String toDisplayable() {
        return toString();
    }

    @Override
    public String toString() {
        // Only the superclass text is wrapped, so the player id and id number do not appear in
        // this string.
        return "PlayerCommandHandlerMBEvent( " + super.toString() + " )";
    }
}
