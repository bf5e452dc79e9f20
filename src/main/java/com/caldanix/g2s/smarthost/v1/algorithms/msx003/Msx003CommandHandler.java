/*
 * Counts game play events and closes the comms channel once the configured number have arrived.
 * The subscription filter limits reports to event G2S_GPE112 from the game play device class. Each
 * report raises the counter. When the counter reaches the configured event count, it is reset to
 * zero and the channel is stopped. With an event count of 5, the fifth report stops the channel
 * and counting starts again from zero.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.msx003;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.concurrent.TimeUnit;

/**
 * Handles all the commands related to the MSX003 host algorithm
 *
 */
public class Msx003CommandHandler
    extends HostAlgorithmCommandHandlerSkeleton<Msx003AlgorithmConfig>
{
    /**
     * Thirty seconds, in milliseconds, passed as the wait limit when the channel is stopped.
     */
    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis( 30 );

    /**
     * Kept across reports for the life of this handler. Only the threshold branch resets it.
     */
    private volatile int currentEventCount;

    /**
     * Constructor
     *
     * @param algorithm The host algorithm we are commanding
     */
    public Msx003CommandHandler(
        final HostAlgorithm<? extends HostAlgorithmConfig>  algorithm )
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
        infof( "MSX003 is counting event %s", request.getEventCode() );

        // The check uses >=, so an event count of zero or less stops the channel on the very first
        // report.
        if ( ++currentEventCount >= getConfig().getEventCount() )
        {
            warnf( "Time to close down the comms channel" );
            // The counter is reset before the stop call, so the next batch starts counting from
            // zero.
            currentEventCount = 0;
            commsManager.stopChannel( "now", TIMEOUT );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        EventSubscriptionFilterSet      eventFilterSet;

        // we are only interested in the game play event G2S_GPE112
        eventFilterSet = new EventSubscriptionFilterSet();
        eventFilterSet.add( eventFilterSet.createFilter()
                .deviceClass( DeviceClass.GAME_PLAY )
                .eventCode( "G2S_GPE112" ) );

        return eventFilterSet;
    }
}
