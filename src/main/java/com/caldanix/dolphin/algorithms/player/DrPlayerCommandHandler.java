/*
 * Player command handler that reports player session starts and ends to the DR service when
 * sendPlayerSession is set, each time after the base handler has processed the session command.
 * Both the plain and extended session-end commands go through updateServiceApi, which totals the
 * wagered amounts and point awards before sending. Two atomic counters record the starts and ends
 * reported, and the player algorithm's JMX bean reads them.
 */
package com.caldanix.dolphin.algorithms.player;

import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEnd;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEndExt;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionStart;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStart;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerPlayerSessionEndInfo;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.concurrent.atomic.AtomicLong;

import uber.prime.utils.ClassUtil;

public class DrPlayerCommandHandler extends PlayerCommandHandler {
    private final boolean sendPlayerSession;
    private volatile DrServiceApi serviceApi;

    /**
     * Atomic because commands update them while the JMX bean may read them at the same time; both
     * stay at zero when sendPlayerSession is false, since they only move inside the flag checks.
     */
    private final AtomicLong sessionStarted = new AtomicLong();
    private final AtomicLong sessionEnded = new AtomicLong();

    public DrPlayerCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm,
            final PlayerServiceApi playerServiceApi, final DrServiceApi serviceApi, final boolean sendPlayerSession) {

        super((HostAlgorithm) algorithm, playerServiceApi);
        this.serviceApi = serviceApi;
        this.sendPlayerSession = sendPlayerSession;
    }

    /**
     * @return The number of player session ended commands that we have received.
     */
    public long getPlayerSessionEndedCount() {
        return sessionEnded.get();
    }

    /**
     * @return The number of player session started commands that we have reported.
     */
    public long getPlayerSessionStartedCount() {
        return sessionStarted.get();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public void playerPlayerSessionEnd(final PlayerDevice device, final G2sCommsManager commsManager,
            final PlayerPlayerSessionEnd command) {

        // The base handler runs first, so the DR report is sent only after the command has had its
        // normal handling; if the base call throws, nothing is reported.
        super.playerPlayerSessionEnd(device, commsManager, command);

        if (sendPlayerSession) {
            updateServiceApi(command.getSessionInfo());
        }
    }

    @Override
    public void playerPlayerSessionEndExt(final PlayerDevice device, final G2sCommsManager commsManager,
            final PlayerPlayerSessionEndExt command) {

        super.playerPlayerSessionEndExt(device, commsManager, command);

        if (sendPlayerSession) {
            updateServiceApi(command.getSessionInfo());
        }
    }

    @Override
    @ClassUtil.InvokedByReflection
    public void playerPlayerSessionStart(final PlayerDevice device, final G2sCommsManager commsManager,
            final PlayerPlayerSessionStart command) {

        super.playerPlayerSessionStart(device, commsManager, command);

        if (sendPlayerSession) {
            // Counted before sending, so a start is counted even if the DR call then fails.
            sessionStarted.incrementAndGet();
            final PlayerDevicePlayerSessionStart ev = command.getPlayerSessionStart();

            // The reader type is taken from the session start record, along with its ID number and
            // start time.
            this.serviceApi.sendPlayerSessionStarted(getEgmId(), command.getPlayerSessionStart().getIdReaderType(),
                    ev.getIdNumber(), ev.getStartDateTime());
        }
    }

    /**
     * Update the service API.
     *
     * @param playerSessionEndInfo
     *            The player session end information.
     */
    private void updateServiceApi(final PlayerPlayerSessionEndInfo playerSessionEndInfo) {
        this.sessionEnded.incrementAndGet();
        // The wagered total is cashable plus non-cashable plus promotional, chained with addTo;
        // for example, 100 + 20 + 5 gives 125.
        final G2sMeterValue wageredAmount = playerSessionEndInfo
                .getWageredCashableAmount()
                .addTo(playerSessionEndInfo.getWageredNonCashableAmount())
                .addTo(playerSessionEndInfo.getWageredPromoAmount());

        // Points are summed the same way from the base, override and player awards, for example 10
        // + 0 + 5 gives 15, and only the summed values go to the service.
        final G2sMeterValue pointAward = playerSessionEndInfo
                .getBasePointAward()
                .addTo(playerSessionEndInfo.getOverridePointAward())
                .addTo(playerSessionEndInfo.getPlayerPointAward());

        this.serviceApi.sendPlayerSessionEnded(getEgmId(), playerSessionEndInfo.getIdReaderType(),
                playerSessionEndInfo.getIdNumber(), playerSessionEndInfo.getStopDateTime(),
                wageredAmount.getValue(), pointAward.getValue());
    }
}
