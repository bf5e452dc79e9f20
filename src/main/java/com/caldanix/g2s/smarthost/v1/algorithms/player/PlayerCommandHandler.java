/*
 * Answers player-class G2S commands from an EGM (electronic gaming machine) by looking players up
 * through the player service, updating their stored records and sending each request its response.
 * Session start reports the session to the service, acknowledges it with data built from the
 * player, then zeroes and saves the player's host carry-over. Both session-end variants fold the
 * reported carry-over and point awards into the player record and persist it before acknowledging.
 * An unknown player is only logged, but the EGM is still acknowledged. The countdown-override
 * request gets the service's generic overrides, and the event subscription covers every
 * player-class event.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixGenericOverrides;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.player.PlayerGetCountdownOverride;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEnd;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEndAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEndExt;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionStart;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionStartAck;
import com.caldanix.gsa.g2s.commands.player.PlayerSendIM;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverride;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartAckSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerPlayerSessionEndInfo;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.Calendar;

import uber.prime.utils.ClassUtil;

/**
 * Player Command Handler.
 *
 */
public class PlayerCommandHandler extends HostAlgorithmCommandHandlerSkeleton<PlayerAlgorithmConfig> {
    /**
     * Service used for every player lookup, session notice, override fetch and record save in this
     * handler; it is set once in the constructor.
     */
    private final PlayerServiceApi api;

    /**
     * Constructor.
     *
     * @param algorithm
     *            Algorithm.
     * @param api
     *            Api.
     */
    public PlayerCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm,
            final PlayerServiceApi api) {
        super(algorithm);
        this.api = api;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager,
            final EventHandlerEventReport request) {
        // Noop for this handler.
    }

    /**
     * Player Get Countdown Override handler.
     *
     * @param device
     *            Device.
     * @param commsManager
     *            Comms Manager.
     * @param request
     *            Request.
     */
    @ClassUtil.InvokedByReflection
    public void playerGetCountdownOverride(final PlayerDevice device, final G2sCommsManager commsManager,
            final PlayerGetCountdownOverride request) {
        infof("EGM is requesting a Player Countdown Override");

        // The countdown override is the same generic set for every device and player; it is not
        // looked up per player.
        CaldaNixGenericOverrides genericOverride = this.api.getGenericOverrides();

        // A set-countdown-override command is the response, not an ack, and it is addressed to the
        // requesting device.
        PlayerSetCountdownOverride response = new PlayerSetCountdownOverride(device,
                genericOverride.toSetCountdownOverride());

        sendResponse(request, response);
    }

    /**
     * Player Session Request End handler.
     *
     * @param device
     *            Device.
     * @param commsManager
     *            Comms Manager.
     * @param request
     *            Request.
     */
    public void playerPlayerSessionEnd(final PlayerDevice device, final G2sCommsManager commsManager,
            final PlayerPlayerSessionEnd request) {
        // The id number and reader type from the session info form the lookup key; the false flag
        // is passed the same way as in the other lookups here.
        CaldaNixPlayer player = api.getPlayer(new G2sIdNumber(request.getSessionInfo().getIdNumber(),
                request.getSessionInfo().getIdReaderType()), false);

        // A missing player is logged only, so no record is changed, but the ack below still goes
        // out.
        if (player == null) {
            infof("Unknown player session end: %s.", request.getSessionInfo().getIdNumber());
        } else {
            // Carry-over and point awards are applied and saved only for a known player.
            updatePlayerRecord(player, request.getSessionInfo(), device.getEgmId());
        }

        // The ack echoes the EGM's transaction id whether or not the player was found, so the EGM
        // always gets a reply.
        PlayerPlayerSessionEndAck response = new PlayerPlayerSessionEndAck(device,
                request.getSessionInfo().getTransactionId());

        sendResponse(request, response);
    }

    /**
     * Player Session Request End Ext handler.
     *
     * @param device
     *            Device.
     * @param commsManager
     *            Comms Manager.
     * @param request
     *            Request.
     */
    @ClassUtil.InvokedByReflection
    public void playerPlayerSessionEndExt(final PlayerDevice device, final G2sCommsManager commsManager,
            final PlayerPlayerSessionEndExt request) {
        // Handled the same way as the plain session end; the extended request gives the same
        // session info fields used here.
        CaldaNixPlayer player = api.getPlayer(new G2sIdNumber(request.getSessionInfo().getIdNumber(),
                request.getSessionInfo().getIdReaderType()), false);

        if (player == null) {
            infof("Unknown player session end: %s.", request.getSessionInfo().getIdNumber());
        } else {
            updatePlayerRecord(player, request.getSessionInfo(), device.getEgmId());
        }

        // Like the plain variant, the extended end is acknowledged with a plain session-end ack.
        PlayerPlayerSessionEndAck response = new PlayerPlayerSessionEndAck(device,
                request.getSessionInfo().getTransactionId());

        sendResponse(request, response);
    }

    /**
     * Player Session Request Start handler.
     *
     * @param device
     *            Device.
     * @param commsManager
     *            Comms Manager.
     * @param request
     *            Request.
     */
    @ClassUtil.InvokedByReflection
    public void playerPlayerSessionStart(final PlayerDevice device, final G2sCommsManager commsManager,
            final PlayerPlayerSessionStart request) {
        infof("EGM is reporting a start session");
        infof("* Player ID Number: %s", request.getPlayerSessionStart().getPlayerId());
        infof("* Player ID Type  : %s", request.getPlayerSessionStart().getIdReaderType());
        infof("* Transaction ID  : %d", request.getPlayerSessionStart().getTransactionId());
        infof("* Start Date/Time : %s", request.getPlayerSessionStart().getStartDateTime());

        // The lookup uses the id number and reader type, not the player id logged above.
        CaldaNixPlayer player = api.getPlayer(new G2sIdNumber(request.getPlayerSessionStart().getIdNumber(),
                request.getPlayerSessionStart().getIdReaderType()), false);

        // For an unknown player the ack is built from a stub that reports zero or null values and
        // echoes only the transaction id.
        if (player == null) {
            infof("Unknown player session start: %s.", request.getPlayerSessionStart().getIdNumber());
            PlayerPlayerSessionStartAck response = new PlayerPlayerSessionStartAck(device,
                    new PlayerDevicePlayerSessionStartAckImpl(request));
            sendResponse(request, response);
        } else {
            // The service is told of the session before the ack is built, with the EGM id and
            // transaction id.
            this.api.sessionStart(device.getEgmId(), player, request.getPlayerSessionStart().getTransactionId());

            // The ack is built from the player before the reset below, so any carry-over it reads
            // is the value from before the reset.
            PlayerPlayerSessionStartAck response = new PlayerPlayerSessionStartAck(device,
                    player.toPlayerSessionStartAck(request.getPlayerSessionStart().getTransactionId()));
            sendResponse(request, response);

            // The carry-over is zeroed only after the ack has been sent, then saved. A later
            // session end adds to it again.
            player.setHostCarryOver(G2sMeterValue.ZERO);
            this.api.update(player);
        }
    }

    /**
     * Send IM Handler.
     *
     * @param device
     *            Device.
     * @param commsManager
     *            Comms Manager.
     * @param request
     *            Request.
     */
    public void playerSendIM(final PlayerDevice device, final G2sCommsManager commsManager,
            final PlayerSendIM request) {
        infof("EGM is requesting a Player Countdown Override");

        // Only a bare player ack is returned; nothing from the message is stored.
        PlayerPlayerAck response = new PlayerPlayerAck(device);

        sendResponse(request, response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

        // One filter for the player device class with all flags set subscribes this handler to
        // every player event.
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).allFlags(true));

        return filterSet;
    }

    /**
     * Update the player record with the session info and update the player point balance accordingly.
     *
     * @param player
     *            Player.
     * @param sessionInfo
     *            Session Info.
     * @param egmId
     *            EGM Id.
     */
    private void updatePlayerRecord(final CaldaNixPlayer player, final PlayerPlayerSessionEndInfo sessionInfo,
            final EgmId egmId) {
        infof("EGM is reporting a stop session");
        debugf("* Player ID Number    : %s", sessionInfo.getPlayerId());
        debugf("* Transaction ID      : %d", sessionInfo.getTransactionId());
        debugf("* Base Point Award    : %d", sessionInfo.getBasePointAward().getValue());
        debugf("* Override Point Award: %d", sessionInfo.getOverridePointAward().getValue());
        debugf("* Player Point Award  : %d", sessionInfo.getPlayerPointAward().getValue());
        debugf("* Host Point Award    : %d", sessionInfo.getHostPointAward().getValue());
        debugf("* Host Carry Over     : %d", sessionInfo.getHostCarryOver().getValue());
        debugf("* Session Carry Over  : %d", sessionInfo.getSessionCarryOver().getValue());
        debugf("* Won Count           : %d", sessionInfo.getWonCount().getValue());
        debugf("* Lost Count          : %d", sessionInfo.getLostCount().getValue());

        // The service is told that the EGM's session has ended before the player record is
        // changed.
        this.api.sessionEnd(egmId);

        // The session carry-over is added to any host carry-over already stored on the player
        // rather than replacing it.
        player.addHostCarryOver(sessionInfo.getSessionCarryOver());

        // The four awards are summed in a fixed order. For example, base 10, override 5, player 2
        // and host 3 give 20 added to the balance.
        G2sMeterValue pointBalance = sessionInfo.getBasePointAward().addTo(sessionInfo.getOverridePointAward())
                .addTo(sessionInfo.getPlayerPointAward()).addTo(sessionInfo.getHostPointAward());

        player.addPointBalance(pointBalance);

        // One save persists both the carry-over and the balance change.
        this.api.update(player);
    }

    /**
     * Device for player session start ack response.
     *
     */
    private static class PlayerDevicePlayerSessionStartAckImpl extends PlayerDevicePlayerSessionStartAckSkeleton {
        /**
         * Kept so the transaction id getter can echo the start request. The hiding warning is
         * silenced for this field.
         */
        @SuppressWarnings("hiding")
        private final PlayerPlayerSessionStart request;

        /**
         * Constructor.
         *
         * @param request
         *            PlayerPlayerSessionStart.
         */
        PlayerDevicePlayerSessionStartAckImpl(final PlayerPlayerSessionStart request) {
            this.request = request;
        }

        /**
         * {@inheritDoc}
         */
        public G2sMeterValue getHostCarryOver() {
            // The stub reports zero carry-over, so an unknown player gets no carry-over in the
            // ack.
            return G2sMeterValue.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public long getOverrideId() {
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        public int getPlayerAward() {
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        public Calendar getPlayerEnd() {
            // Null is returned for both the player end and start dates, and the numeric fields
            // return zero.
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public G2sMeterValue getPlayerIncrement() {
            return G2sMeterValue.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public Calendar getPlayerStart() {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public int getPlayerTarget() {
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        public G2sMeterValue getPointBalance() {
            return G2sMeterValue.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public long getTransactionId() {
            // The only value taken from the request, so the EGM can match this ack to its session
            // start.
            return this.request.getTransactionId();
        }
    }
}
