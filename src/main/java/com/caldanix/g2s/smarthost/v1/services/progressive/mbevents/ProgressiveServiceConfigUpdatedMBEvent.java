/*
 * Immutable message-bus event that carries the progressive service settings: update interval, win
 * pay method, message duration and multicast flag. The constructor sends the event to the meta
 * message bus under the fixed name "ProgressiveConfigUpdatedEvent" and stores each value once.
 * Receivers read the settings back through the getters.
 */
package com.caldanix.g2s.smarthost.v1.services.progressive.mbevents;

import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class ProgressiveServiceConfigUpdatedMBEvent extends AbstractMBEvent {

    private final long progressiveMessageDuration;
    private final int progressiveUpdateInteral;
    private final boolean useMulticast;
    private final ProgressivePayMethod winPayMethod;

    public ProgressiveServiceConfigUpdatedMBEvent(final int progressiveUpdateInteral, final String winPayMethod, final long progressiveMessageDuration, final boolean useMulticast) {
        super(MessageBusFactoryImpl.META_MESSAGE_BUS, "ProgressiveConfigUpdatedEvent");
        this.progressiveUpdateInteral = progressiveUpdateInteral;
        this.progressiveMessageDuration = progressiveMessageDuration;
        this.useMulticast = useMulticast;
        // The pay method arrives as text and is converted once here, so getWinPayMethod returns
        // the converted value rather than the raw string.
        this.winPayMethod = ProgressivePayMethod.getInstance(winPayMethod);
    }

    public long getProgressiveMessageDuration() {
        return this.progressiveMessageDuration;
    }

    public int getProgressiveUpdateInterval() {
        return this.progressiveUpdateInteral;
    }

    public ProgressivePayMethod getWinPayMethod() {
        return this.winPayMethod;
    }

    public boolean isUseMulticast() {
        return this.useMulticast;
    }

    public String toDisplayable() {
        return "ProgressiveConfigUpdatedEvent";
    }

    @Override
    public String toString() {
        // Only the update interval appears, labelled "value"; the other three settings are left
        // out of this text.
        return "ProgressiveConfigUpdatedEvent( value=" + progressiveUpdateInteral + " )";
    }
}
