/*
 * Command handler for the RGS cashout algorithm. It subscribes with an empty event filter set and
 * accepts event handler reports without acting on them.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.cashout;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

/**
 * RGS variant on the cashout command handler.
 * 
 */
public class CashoutCommandHandler
    extends com.caldanix.g2s.smarthost.v1.algorithms.cashout.CashoutCommandHandler
{
    public CashoutCommandHandler(CashoutAlgorithm algorithm)
    {
        super(algorithm);
    }
    
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // Returns a new, empty set on each call. The communications handler shows how a filter
        // would be added with createFilter().eventCode(...).
        return new EventSubscriptionFilterSet();
    }
    
    public void eventHandlerEventReport(EventHandlerDevice device, G2sCommsManager commsManager,
            EventHandlerEventReport request)
    {
        // cashout algorithm on RGS does nothing
    }
}
