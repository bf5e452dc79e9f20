package com.caldanix.g2s.smarthost.v1.algorithms.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfoAck;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

/**
 * Handles all the commands related to the meters host algorithm
 *
 */
public class MetersCommandHandler
    extends HostAlgorithmCommandHandlerSkeleton<MetersAlgorithmConfig>
{
    /**
     * Constructor
     *
     * @param algorithm The host algorithm we are commanding
     */
    public MetersCommandHandler(
        final MetersAlgorithm   algorithm  )
    {
        super( algorithm );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void eventHandlerEventReport(
        final EventHandlerDevice        device,
        final G2sCommsManager           commsManager,
        final EventHandlerEventReport   request )
    {
    }

    /**
     * Called by reflection when the command arrives, so the method name and parameter types must
     * stay as they are.
     */
    @ClassUtil.InvokedByReflection
    public void metersMeterInfo(
        final MetersDevice  device,
        final G2sCommsManager commsManager,
        final MetersMeterInfo  request )
    {
        debugf( "We received meter info from the EGM" );
        // An ack is only sent when the message is a request, so replies are never answered again.
        if ( request.isRequest() )
        {
            // send our own response

            MetersMeterInfoAck  response = new MetersMeterInfoAck( device );

            // send the ack back out on the wire
            sendResponse( request, response );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // The filter asks for every event from the meters device class, yet the report handler
        // above ignores all of them.
        EventSubscriptionFilterSet      filterSet = new EventSubscriptionFilterSet();

        // we are only interested in events from the meters device class
        filterSet.add( filterSet.createFilter()
                                .deviceClass( DeviceClass.METERS )
                                .allFlags( true ) );

        return filterSet;
    }

}
