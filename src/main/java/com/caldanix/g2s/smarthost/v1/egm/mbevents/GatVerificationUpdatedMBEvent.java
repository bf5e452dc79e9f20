package com.caldanix.g2s.smarthost.v1.egm.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Raised when the value of the "GAT Verification" setting is updated.
 */
public class GatVerificationUpdatedMBEvent extends AbstractMBEvent {
    private final boolean value;

    public GatVerificationUpdatedMBEvent(final boolean value) {
        // Publishes on the meta message bus under the ID "GatVerificationUpdatedEvent", which
        // toDisplayable() repeats; change both together.
        super(MessageBusFactoryImpl.META_MESSAGE_BUS, "GatVerificationUpdatedEvent");
        this.value = value;
    }

    /**
     * Returns the value of the updated "GAT Verification" setting.
     */
    public boolean getValue() {
        return value;
    }

    /**
     * Gives only the event ID, without the boolean value.
     */
    public String toDisplayable() {
        return "GatVerificationUpdatedEvent";
    }

    @Override
    public String toString() {
        return "GatVerificationUpdatedEvent( value=" + value + " )";
    }
}
