package com.caldanix.g2s.smarthost.v1.services.mtp.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A message bus mb event which MTPService notifies multicast group is updated
 *
 */
public class MtpServiceMulticastGroupUpdateMBEvent
        extends AbstractMBEvent
{

    /**
     * Carries no data; listeners learn only that a multicast group changed and must look up the
     * current groups themselves.
     */
    public MtpServiceMulticastGroupUpdateMBEvent()
    {
        super( MessageBusFactoryImpl.META_MESSAGE_BUS, "MulticastGroupUpdateEvent" );
    }

    public String toDisplayable()
    {
        return "MulticastGroupUpdateEvent";
    }
}
