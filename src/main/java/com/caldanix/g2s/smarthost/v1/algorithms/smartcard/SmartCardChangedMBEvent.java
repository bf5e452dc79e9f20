/*
 * A message bus event announcing a changed smart card: it carries the card and registers with the
 * base event under the fixed EVENT_ID. Its display text and toString are the same: the base text
 * followed by the card.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.smartcard;

import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public final class SmartCardChangedMBEvent extends AbstractMBEvent {

    public static final String EVENT_ID = "SmartCardChangedMBEvent";

    private final ScSmartCard smartCard;

    public SmartCardChangedMBEvent(final MessageBusKey key, final ScSmartCard smartCard){
        super(key, EVENT_ID);
        this.smartCard = smartCard;
    }

    public ScSmartCard getSmartCard(){
        return smartCard;
    }

    public String toDisplayable() {
        return toString();
    }

    @Override
    public String toString() {
        return super.toString() + ", smart card=" + smartCard;
    }
}
