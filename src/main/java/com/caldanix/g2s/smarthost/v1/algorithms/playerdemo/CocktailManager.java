/*
 * Tracks one pending drink order per EGM and answers each step with a text message on the EGM's
 * player device. requestCocktail records the cocktail name read from an event report and notifies
 * the player demo service. cocktailIsOnTheWay only sends the player a message.
 * cocktailHasBeenDelivered clears the pending name and reports the delivery. The requestedCocktail
 * field is the shared state: a second request is refused while it is set, and a delivery is
 * refused while it is null. Both event paths also require a carded player from the session manager
 * before they act.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerMessageAck;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessage;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerSetPlayerMessageCommandSkeleton;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerProvider;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

public class CocktailManager extends LoggerProvider
{
    private final PlayerDemoCommandHandler  commandHandler;
    private final PlayerDemoServiceApi      playerDemoServiceApi;
    private final PlayerSessionManager      playerSessionManager;
    private volatile String                 requestedCocktail;  // null when no cocktail is on its way

    public CocktailManager(final PlayerDemoCommandHandler commandHandler, final PlayerSessionManager playerSessionManager,
            final PlayerDemoServiceApi playerDemoServiceApi)
    {
        super(commandHandler);
        this.commandHandler = commandHandler;
        this.playerSessionManager = playerSessionManager;
        this.playerDemoServiceApi = playerDemoServiceApi;
    }

    protected PlayerDemoCommandHandler getCommandHandler()
    {
        return commandHandler;
    }

    protected EgmId getEgmId()
    {
        return commandHandler.getEgmId();
    }

    protected PlayerDemoServiceApi getPlayerDemoServiceApi()
    {
        return playerDemoServiceApi;
    }

    protected PlayerSessionManager getPlayerSessionManager()
    {
        return playerSessionManager;
    }

    /**
     * Each refusal returns before requestedCocktail is touched, so a delivery reported while no
     * player is carded leaves the order pending. The service is told the name that was requested,
     * not the one read from the event; a mismatch between the two is only logged.
     */
    void cocktailHasBeenDelivered(final EventHandlerEventReport request)
    {
        if (requestedCocktail == null) {
            warnf( "The EGM says we delivered a cocktail but we have no record of the request.  It will be ignored." );
            sendPlayerMessage( "Sorry, we did not receive a new request for a cocktail.  Please request a new cocktail" );
            return;
        }

        if (getPlayerSessionManager().getCardedPlayer() == null) {
            warnf( "A cocktail was delivered to an uncarded player.  This is in violation of the protocol.  Request will be ignored." );
            sendPlayerMessage( "Sorry, you must be a carded player to request a drink." );
            return;
        }

        String deliveredCocktail = getCocktailFromEvent( request );
        if ( !requestedCocktail.equals( deliveredCocktail )) {
            warnf( "Uh-oh, the delivered cocktail from the EGM does not match the request cocktail: [%s] and [%s]",
                    requestedCocktail, deliveredCocktail );
        }

        // The name is copied to a local before the field is cleared so the log, the message and
        // the service call still have it. Clearing happens before those calls, so a new request is
        // accepted from then on.
        String cocktail = requestedCocktail;
        requestedCocktail = null;

        infof( "The drink was delivered: %s", cocktail );

        sendPlayerMessage( "Cheers!" );

        getPlayerDemoServiceApi().cocktailHasBeenDelivered( getEgmId(), cocktail );
    }

    /**
     * Neither reads nor changes requestedCocktail; the transaction id only appears in the log.
     */
    void cocktailIsOnTheWay(final long transactionId, final String cocktail)
    {
        infof( "The cocktail %s is on the the way [%d]", cocktail, transactionId );
        // For example, cocktail "Mojito" yields the text "Your Mojito is on its way."
        String textMessage = "Your " + cocktail + " is on its way.";
        sendPlayerMessage( textMessage );
    }

    /**
     * Does nothing, so requestedCocktail keeps any pending order across a disconnect.
     */
    void egmDisconnected()
    {
    }

    void requestCocktail(final EventHandlerEventReport request)
    {
        if (requestedCocktail != null) {
            warnf( "The user requested a second cocktail before the first was delivered.  We will ignore the second request." );
            sendPlayerMessage( "Please wait for the first cocktail to be delivered.  Thanks." );
            return;
        }

        if (getPlayerSessionManager().getCardedPlayer() == null) {
            warnf( "A cocktail was requested by an uncarded player.  This is in violation of the protocol.  Request will be ignored." );
            sendPlayerMessage( "Sorry, you must be a carded player to request a drink." );
            return;
        }

        // The name is stored before the message and the service call, so those calls and the later
        // delivery check all use the same value. It may be "unknown" when the report carries no
        // cocktail attribute.
        requestedCocktail = getCocktailFromEvent( request );
        infof( "The user has requested a drink: %s", requestedCocktail );
        sendPlayerMessage( "Thank you.  We've received your request for a " + requestedCocktail + "." );

        getPlayerDemoServiceApi().cocktailHasBeenRequested( getEgmId(), requestedCocktail );
    }

    /**
     * Reads only the first status info of the report, and only when its device class is PLAYER.
     * Example: a status element with cocktail="Mojito" gives "Mojito". A missing element, another
     * device class, a missing attribute, or any exception while reading all give "unknown".
     */
    private String getCocktailFromEvent(final EventHandlerEventReport request)
    {
        String cocktail = "unknown";
        try {
            Collection<EventHandlerDeviceEventReportPayload.DeviceStatusInfo> statusInfos = request.getEventReport().getStatusInfo();
            EventHandlerDeviceEventReportPayload.DeviceStatusInfo status = CollectionUtil.getFirst( statusInfos );
            if (status != null && status.getDeviceClass() == DeviceClass.PLAYER) {
                Element element = status.getStatusElement();
                if (element != null) {
                    cocktail = W3CUtils.getAttribute( element, "cocktail", "unknown" );
                }
            }
        }
        catch (Exception e) { }

        return cocktail;
    }

    private void sendPlayerMessage(final String textMessage)
    {
        // Only the first owned player device gets the message; when none is owned, nothing is sent
        // and nothing is logged.
        Iterator<PlayerDevice> iterator = getCommandHandler().getAllOwnedDevices( PlayerDevice.class ).iterator();
        if (iterator.hasNext()) {
            PlayerDevice playerDevice = iterator.next();

            PlayerSetPlayerMessage request = new PlayerSetPlayerMessage( playerDevice, toSetPlayerMessage( textMessage ));
            // The request is sent with a timeout argument of 30000. An error result is logged and
            // not rethrown, so callers carry on as if the message went out.
            ResponseAPICallResult2<PlayerPlayerMessageAck> result = getCommandHandler().sendRequest(
                    30000L, request, PlayerPlayerMessageAck.class );
            if (result.isError()) {
                warnf("Unable to deliver command %s: %s",request.getQualifiedCommandName(), result.getMessage());
            }
        }
    }

    private PlayerSetPlayerMessageCommandSkeleton toSetPlayerMessage(final String textMessage)
    {
        return new PlayerSetPlayerMessageCommandImpl( textMessage );
    }

    /**
     * Supplies the fields of the set-player-message command on demand. The id fields therefore
     * reflect the carded player at the moment they are read, not when the object was built.
     */
    private class PlayerSetPlayerMessageCommandImpl extends PlayerSetPlayerMessageCommandSkeleton
    {
        private final String  textMessage;

        PlayerSetPlayerMessageCommandImpl(final String textMessage)
        {
            this.textMessage = textMessage;
        }

        @Override
        public String getIdNumber()
        {
            // When no carded player exists at that moment, an empty id is sent.
            final CaldaNixPlayer player = getPlayerSessionManager().getCardedPlayer();
            return player == null ? "" : player.getIdNumber();
        }

        @Override
        public IdReaderType getIdReaderType()
        {
            return IdReaderType.NONE;
        }

        @Override
        public IDRestriction getIdRestricts()
        {
            return IDRestriction.ANY;
        }

        @Override
        public long getMessageDuration()
        {
            // The display duration comes from the constant on the command handler, so every drink
            // message uses the same duration.
            return PlayerDemoCommandHandler.DRINK_MESSAGE_DURATION;
        }

        @Override
        public String getPlayerId()
        {
            // Uses the same empty-string fallback as getIdNumber when no player is carded.
            final CaldaNixPlayer player = getPlayerSessionManager().getCardedPlayer();
            return player == null ? "" : player.getPlayerId();
        }

        @Override
        public String getTextMessage()
        {
            return textMessage;
        }

        @Override
        public long getTransactionId()
        {
            // Every message built here is sent with transaction id 0.
            return 0;
        }
    }
}
