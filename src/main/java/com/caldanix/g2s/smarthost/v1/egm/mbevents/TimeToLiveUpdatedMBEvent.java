package com.caldanix.g2s.smarthost.v1.egm.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Raised when the value of the "Time To Live" setting is updated.
 * 
 * @deprecated Time to Live has been deprecated
 */
@Deprecated
public class TimeToLiveUpdatedMBEvent extends AbstractMBEvent {
    /**
     * Public so that listeners can match on the ID without repeating the literal.
     */
    public static final String MB_TIME_TO_LIVE_UPDATED_EVENT_ID = "TimeToLiveUpdatedEvent";

    private final long value;

    @Deprecated
    public TimeToLiveUpdatedMBEvent(final long value) {
        // Sent on the meta message bus with the shared ID constant.
        super(MessageBusFactoryImpl.META_MESSAGE_BUS, MB_TIME_TO_LIVE_UPDATED_EVENT_ID);
        this.value = value;
    }

    /**
     * Returns the value of the updated "Time To Live" setting.
     * 
     * @deprecated Time to Live has been deprecated
     */
    @Deprecated
    public long getValue() {
        return value;
    }

    /**
     * Repeats the ID literal rather than using the constant, so a change to one must be made to
     * the other.
     */
    public String toDisplayable() {
        return "TimeToLiveUpdatedEvent";
    }

    @Override
    public String toString() {
        // Unlike the other setting events, this names the class rather than the event ID.
        return "TimeToLiveUpdatedMBEvent( value=" + value + " )";
    }
}
