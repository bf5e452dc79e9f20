/*
 * Handles G2S commands for a StartupAlgorithm. When a communications closing request arrives, it
 * unregisters the EGM from the bonus, progressive and mystery services through the algorithm's own
 * methods, and it logs each event report at debug level. The handler methods are called by
 * reflection, and the subscription uses an empty filter set while every event report is accepted.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsClosing;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class StartupAlgorithmCommandHandler extends HostAlgorithmCommandHandlerSkeleton<StartupAlgorithmConfig>
{
    /**
     * Kept as the concrete type because the unregister methods are protected on StartupAlgorithm
     * and reachable here only through the shared package.
     */
    private final StartupAlgorithm startupAlgorithm;

    /**
     * Creates the command handler for the given algorithm.
     * @param startupAlgorithm
     */
    public StartupAlgorithmCommandHandler( final StartupAlgorithm startupAlgorithm )
    {
        super( startupAlgorithm );
        this.startupAlgorithm = startupAlgorithm;
    }

    @ClassUtil.InvokedByReflection
    public void communicationsCommsClosing( final CommunicationsDevice device, final G2sCommsManager commsManager,
        final CommunicationsCommsClosing request )
    {
        // The unregister order (bonus, progressive, mystery) differs from the register order; each
        // call only warns when its service is missing, so all three are always attempted.
        startupAlgorithm.unregisterWithBonusService();
        startupAlgorithm.unregisterWithProgressiveService();
        startupAlgorithm.unregisterWithMysteryService();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public void eventHandlerEventReport( final EventHandlerDevice device, final G2sCommsManager commsManager,
        final EventHandlerEventReport request )
    {
        final String eventCode = request.getEventCode();
        // Only the event code and the event text are logged; the device and comms manager are not
        // used.
        debugf( "Received Event Report %s [%s]", eventCode, request.getEventReport().getEventText() );
        if ( getConfig().isHighPerformance() )
        {
            return;
        }
    }

    @Override
    public String toString() {
        return "StartupAlgorithmCommandHandler()";
    }

    @Override
    public boolean wantsEvent( final EventHandlerEventReport eventReport ) {
        return true;
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // Subscribes with a newly built, empty filter set.
        return new EventSubscriptionFilterSet();
    }
}
