package com.caldanix.g2s.smarthost.v1.egm.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Raised when the value of the "Empty ID For Anonymous Transfers" setting is
 * updated.
 */
public class EmptyIDForAnonymousTransfersUpdatedMBEvent extends AbstractMBEvent {
    private final boolean value;

    public EmptyIDForAnonymousTransfersUpdatedMBEvent(final boolean value) {
        // Publishes on the meta message bus under the ID
        // "EmptyIDForAnonymousTransfersUpdatedEvent"; listeners match on that string, so it must
        // stay in step with toDisplayable().
        super(MessageBusFactoryImpl.META_MESSAGE_BUS, "EmptyIDForAnonymousTransfersUpdatedEvent");
        this.value = value;
    }

    /**
     * Returns the value of the updated "Empty ID For Anonymous Transfers"
     * setting.
     */
    public boolean getValue() {
        return value;
    }

    /**
     * Gives only the event ID, without the value; toString() includes the value.
     */
    public String toDisplayable() {
        return "EmptyIDForAnonymousTransfersUpdatedEvent";
    }

    @Override
    public String toString() {
        return "EmptyIDForAnonymousTransfersUpdatedEvent( value=" + value + " )";
    }
}
