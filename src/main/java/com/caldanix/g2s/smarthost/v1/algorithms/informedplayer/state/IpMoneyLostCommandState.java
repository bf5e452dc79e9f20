/*
 * Handles a session-end event by recording what the player lost in that session. Events with any
 * other code, or with no player log entry, no matching user record or a positive exclusion check,
 * end the handler early. Otherwise it adds up the six won amounts from the player log and
 * subtracts the total from the cashable wagered amount. It stores the result as the record's
 * session balance, saves the record, and then passes the record to the informed player device.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state;

import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogList;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.logger.ModernLogger;

/**
 * On receipt of the informed player event G2S_IPE113 i.e. session end, this state requires that both the wagered amount and
 * won amounts are known. This state will calculate the lost amount and store it with the session.
 *
 */
public class IpMoneyLostCommandState
    extends IpCommandStateSkeleton
{
    /**
     * Constructor
     *
     * @param logger    Logging object
     * @param api       IP database interface
     */
    public IpMoneyLostCommandState(
        final ModernLogger                  logger,
        final InformedPlayerServiceApi      api )
    {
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
        // The shared base handling runs first, for every event code, before this state filters on
        // the session-end code.
        super.eventHandlerEventReport( commandHandler, device, commsManager, request );

        String                              eventCode = request.getEventCode();
        // The informed player device is looked up before the event code is checked, so it is
        // fetched even for events this state ignores.
        InformedPlayerDevice                ipDevice = getInformedPlayerDevice( device.getDeviceManager() );

        //--------------------------------------------------------------------------------
        // Informed player end
        //--------------------------------------------------------------------------------
            if ( eventCode.equals( "G2S_IPE113" ) == false )
            {
                return;
            }

        //--------------------------------------------------------------------------------
        // Find player log
        //--------------------------------------------------------------------------------
            PlayerPlayerLogList.PlayerDeviceLogEntryImpl logEntry = getPlayerLog( request );

            // Without the log entry there are no wagered or won meters to compute from.
            if ( logEntry == null )
            {
                commandHandler.warnf( "Informed player G2S_IPE113 must include player log entry." );

                return;
            }

        //--------------------------------------------------------------------------------
        // Find user record to update
        //--------------------------------------------------------------------------------
            IpDatabase.IpUserRecord             record = getServiceApi().getUserRecord( getIdNumberFromEventReport( request ) );

            // The user is found through the ID number carried in the event report itself.
            if ( record == null )
            {
                commandHandler.warnf( "Could not find user record to update." );

                return;
            }

            // A true result stops processing before the balance is calculated or saved.
            if ( checkExclusion( commandHandler, ipDevice, record ) )
            {
                return;
            }

        //--------------------------------------------------------------------------------
        // Calculate win and money lost
        //--------------------------------------------------------------------------------
            G2sMeterValue                       wonAmount = logEntry.getEgmPaidBonusWonAmount()
                                                                .addTo( logEntry.getEgmPaidGameWonAmount() )
                                                                .addTo( logEntry.getEgmPaidProgressiveWonAmount() )
                                                                .addTo( logEntry.getHandPaidBonusWonAmount() )
                                                                .addTo( logEntry.getHandPaidGameWonAmount() )
                                                                .addTo( logEntry.getHandPaidProgressiveWonAmount() );
            // Only the cashable wagered amount counts toward the loss, while the won total sums
            // bonus, game and progressive wins, both EGM-paid and hand-paid.
            G2sMeterValue                       lostAmount = logEntry.getWageredCashableAmount();
            // Subtraction is done by adding the negated win total. For example, a 50.00 wager and
            // 30.00 won gives 20.00 lost, and 30.00 wagered against 50.00 won gives -20.00.
            G2sMeterValue                       delta = lostAmount.addTo( wonAmount.negate() );

            commandHandler.infof( "               Player lost : %s", delta.formatAsDollars() );

            // This replaces the stored session balance with the delta rather than adding to it.
            record.setSessionBalance( delta );
            commandHandler.infof( "New player session balance : %s", record.getSessionBalance().formatAsDollars() );

            // The record is saved before the device is updated, so the device is given the balance
            // that was just stored.
            getServiceApi().saveUserRecord( record );

        //--------------------------------------------------------------------------------
        // Update informed player device to the new state
        //--------------------------------------------------------------------------------
            updatePlayerSession( commandHandler, ipDevice, record );
    }
}
