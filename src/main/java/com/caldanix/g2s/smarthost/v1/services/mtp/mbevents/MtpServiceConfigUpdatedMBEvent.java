/*
 * A meta message bus event named MtpConfigUpdatedEvent that carries one final flag,
 * automateMulticast, set at construction and readable through isAutomateMulticast.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class MtpServiceConfigUpdatedMBEvent
        extends AbstractMBEvent
{

    private final boolean automateMulticast;

    public MtpServiceConfigUpdatedMBEvent( boolean automateMulticast )
    {
        // The bus event name given here differs from the class name that toDisplayable prints.
        super( MessageBusFactoryImpl.META_MESSAGE_BUS, "MtpConfigUpdatedEvent" );
        this.automateMulticast = automateMulticast;
    }

    public boolean isAutomateMulticast()
    {
        return automateMulticast;
    }

    public String toDisplayable()
    {
        return "MtpServiceConfigUpdatedMBEvent( automateMulticast=" + automateMulticast + " )";
    }
}
