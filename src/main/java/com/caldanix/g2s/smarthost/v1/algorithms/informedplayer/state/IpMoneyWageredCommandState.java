package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state;

import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogList;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.logger.ModernLogger;

/**
 * On receipt of the informed player event G2S_IPE113 i.e. session end, this state requires that the wagered amount the
 * player has spent is recorded.
 *
 */
public class IpMoneyWageredCommandState
    extends IpCommandStateSkeleton
{
    /**
     * Constructor
     *
     * @param logger    Logging object
     * @param api       IP database interface
     */
    public IpMoneyWageredCommandState(
        final ModernLogger                  logger,
        final InformedPlayerServiceApi      api )
    {
        // Same skeleton setup as the money lost state, with the third argument passed through
        // unchanged.
        super( logger, api, true );
    }

    /**
     * Event report handler
     *
     * @param commandHandler    Command handler
     * @param device            Event handler object
     * @param commsManager      Comms manager object
     * @param request           Command object
     */
    @Override
    public void eventHandlerEventReport(
        final InformedPlayerCommandHandler  commandHandler,
        final EventHandlerDevice            device,
        final G2sCommsManager               commsManager,
        final EventHandlerEventReport       request )
    {
        // The base handler runs first for every event, even when this state ignores the event.
        super.eventHandlerEventReport( commandHandler, device, commsManager, request );

        String                              eventCode = request.getEventCode();
        InformedPlayerDevice                ipDevice = getInformedPlayerDevice( device.getDeviceManager() );

        //--------------------------------------------------------------------------------
        // Informed player end
        //--------------------------------------------------------------------------------
            if ( eventCode.equals( "G2S_IPE113" ) == false )
            {
                // Only the session end event G2S_IPE113 is acted on; all other codes return here.
                return;
            }

        //--------------------------------------------------------------------------------
        // Find player log
        //--------------------------------------------------------------------------------
            PlayerPlayerLogList.PlayerDeviceLogEntryImpl logEntry = getPlayerLog( request );

            if ( logEntry == null )
            {
                // Without a log entry there is no wagered meter to record, so the record stays
                // untouched.
                commandHandler.warnf( "Informed player G2S_IPE113 must include player log entry." );

                return;
            }

        //--------------------------------------------------------------------------------
        // Find user record to update
        //--------------------------------------------------------------------------------
            IpDatabase.IpUserRecord             record = getServiceApi().getUserRecord( getIdNumberFromEventReport( request ) );

            if ( record == null )
            {
                commandHandler.warnf( "Could not find user record to update." );

                return;
            }

            // When the exclusion check reports true it has already dealt with the player, so the
            // wager is not recorded.
            if ( checkExclusion( commandHandler, ipDevice, record ) )
            {
                return;
            }

        //--------------------------------------------------------------------------------
        // Record money wagered in player session balance
        //--------------------------------------------------------------------------------
            commandHandler.infof( "    Wagered cashable amount: %s", logEntry.getWageredCashableAmount().formatAsDollars() );

            // The balance is overwritten with the cashable amount wagered this session, not
            // accumulated across sessions.
            record.setSessionBalance( logEntry.getWageredCashableAmount() );
            commandHandler.infof( "New player session balance : %s", record.getSessionBalance().formatAsDollars() );

            // Saving before the device update means the device is sent the balance that was just
            // stored.
            getServiceApi().saveUserRecord( record );

        //--------------------------------------------------------------------------------
        // Update informed player device to the new state
        //--------------------------------------------------------------------------------
            updatePlayerSession( commandHandler, ipDevice, record );
    }
}
