package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusingUpdate;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;

/**
 * Carded Session Manager.
 *
 */
public final class CardedSessionManager extends CommonSessionManager {
    private volatile long originalTotalPoints;
    private final PrizeAwarder prizeAwarder;

    /**
     * Main Constructor.
     *
     * @param logger
     *            Logger.
     * @param playerSessionManagerSource
     *            Player Session Manager Source.
     * @param playerServiceApi
     *            Player Service Api.
     * @param playerDemoServiceApi
     *            Player Demo Service Api.
     */
    public CardedSessionManager(final ModernLogger logger, final PlayerSessionManagerSource playerSessionManagerSource,
            final PlayerServiceApi playerServiceApi, final PlayerDemoServiceApi playerDemoServiceApi) {
        super(logger, playerSessionManagerSource, playerServiceApi, playerDemoServiceApi);
        this.prizeAwarder = new PrizeAwarder(playerSessionManagerSource, playerServiceApi);
    }

    /**
     * Carded Player Session has ended.
     */
    public void cardedPlayerSessionHasEnded() {
        // Session end is ignored for uncarded play and when no session is open, so the service is
        // never told of a session that was never reported as started.
        if (this.isPlayerUncarded()) {
            warnf("Somehow we got a Player Session End but for an uncarded player");
            return;
        }

        if (this.getPlayer() == null) {
            warnf("A player session was ended but there is no open session.  Request will be ignored.");
            return;
        }

        infof("Player Session Ended: %s", this.getPlayer());

        // The service is told before the state is reset, since the call needs the current player.
        this.getPlayerDemoServiceApi().playerSessionEnded(this.getEgmId(), this.getPlayer());

        resetPlayerInfo();
    }

    /**
     * Carded Player Session has started.
     *
     * @param request
     *            Event Handler Event Report.
     */
    public void cardedPlayerSessionHasStarted(final EventHandlerEventReport request) {
        // A second start without an end drops the old player silently, with no end report sent to
        // the service for it.
        if (this.getPlayer() != null) {
            warnf("A player session was started but there is a session open already.  "
                    + "We will forget the old session and start a new session [player=%s]", this.getPlayer());
            // setPlayerDirect is used so clearing the old player does not run resetPlayerInfo or
            // report a session.
            this.setPlayerDirect(null);
        }

        String idNumber = getIdNumber(request);
        // An empty id means the PRE100 log entry was missing, not a player entry, had no idNumber,
        // or reading it threw; the session is not started.
        if (idNumber.isEmpty()) {
            errorf("Unable to fetch the idNumber from event PRE100");
            return; // Can't start the session
        }

        // Request the player info
        this.setPlayerDirect(
                this.getPlayerServiceApi().getPlayer(new G2sIdNumber(idNumber, IdReaderType.MAGNETIC_CARD), false));
        if (this.getPlayer() == null) {
            errorf("Unable to locate player with ID Number %s", idNumber);
            return; // Can't start the session
        }

        // reportPlayerSessionHasStarted records the starting point balance; the prize awarder is
        // reset after that for the new session.
        reportPlayerSessionHasStarted();

        // Reset the prize awarder
        this.prizeAwarder.reset();
    }

    /**
     * Carded Player Session has updated.
     *
     * @param request
     *            Event Handler Event Report.
     */
    public void cardedPlayerSessionHasUpdated(final EventHandlerEventReport request) {
        if (isPlayerUncarded()) {
            warnf("Somehow we got a session update for an uncarded player.  Request will be ignored.");
            return;
        }

        if (this.getPlayer() == null) {
            warnf("A session update was sent for an uncarded player.  Request will be ignored.");
            return;
        }

        RatingRecordImpl newRatingRecord = getRatingRecord(request);

        // Report a theme change since the last rating record
        if (getLastRatingRecord() != null && !getLastRatingRecord().getThemeId().equals(newRatingRecord.getThemeId())) {
            infof("Player has changed theme from %s to %s", getLastRatingRecord().getThemeId(),
                    newRatingRecord.getThemeId());
            this.getPlayerDemoServiceApi().changeTheme(this.getEgmId(), getLastRatingRecord().getThemeId(),
                    newRatingRecord.getThemeId());
        }

        // Post the new Rating Record to the desktop
        this.getPlayerDemoServiceApi().updateRatingRecord(this.getEgmId(), newRatingRecord);

        // Update the last rating record
        setLastRatingRecord(newRatingRecord);

        // Get and update information about the session
        SessionRecordImpl newSessionRecord = getSessionRecord(request);
        this.getPlayerDemoServiceApi().updateSessionRecord(this.getEgmId(), false, newSessionRecord);

        // Ask the desktop if the rating record update causes us to receive a bonus
        BonusPrize bonusPrize = this.getPlayerDemoServiceApi().postBonusingUpdate(this.getEgmId(),
                toBonusingUpdate(newRatingRecord));
        awardBonus(bonusPrize);
    }

    /**
     * Carded Player Session Points have been awarded.
     *
     * @param request
     *            Event Handler Event Report.
     */
    public void cardedPlayerSessionPointsAwarded(final EventHandlerEventReport request) {
        if (isPlayerUncarded()) {
            warnf("Somehow we got a session update for an uncarded player.  Request will be ignored.");
            return;
        }

        if (this.getPlayer() == null) {
            warnf("A session update was sent for an uncarded player.  Request will be ignored.");
            return;
        }

        // Get and update information about the session
        SessionRecordImpl newSessionRecord = getSessionRecord(request);
        this.getPlayerDemoServiceApi().updateSessionRecord(this.getEgmId(), false, newSessionRecord);
    }

    /**
     * The session timer has timed out.
     */
    protected void playerSessionHasTimedOut() {
        // A timeout follows the same path as a reported session end, including its uncarded and
        // no-session checks.
        cardedPlayerSessionHasEnded();
    }

    /**
     * Set the player info record.
     *
     * @param newPlayer
     *            New Player Info record. May be null.
     */
    @Override
    protected void setPlayer(final CaldaNixPlayer newPlayer) {
        // Unlike setPlayerDirect, this override has side effects: null resets the start time,
        // points and prize awarder, and a player triggers a session start report.
        setPlayerDirect(newPlayer);
        if (getPlayer() == null) {
            resetPlayerInfo();
        } else {
            // Report a new player session has started
            reportPlayerSessionHasStarted();
        }
    }

    /**
     * Bypass the logic from setPlayer and just set.
     *
     * @param newPlayer
     *            New Player Info record. May be null.
     */
    protected void setPlayerDirect(final CaldaNixPlayer newPlayer) {
        super.setPlayer(newPlayer);
    }

    /**
     * Give the bonus prize to the player.
     *
     * @param bonusPrize
     *            Bonus Prize.
     */
    private void awardBonus(final BonusPrize bonusPrize) {
        this.prizeAwarder.awardBonus(getPlayer(), bonusPrize);
    }

    /**
     * Get the ID Number of the player from the request.
     *
     * @param request
     *            Event Handler Event Report.
     * @return ID Number.
     */
    private String getIdNumber(final EventHandlerEventReport request) {
        String idNumber = "";
        try {
            Collection<EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry> logElements = request
                    .getEventReport().getTransactionLogInfo();
            // Only the first transaction log entry is read, and only if it belongs to the player
            // device class.
            EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry log = CollectionUtil.getFirst(logElements);
            if (log != null && log.getDeviceClass() == DeviceClass.PLAYER) {
                Element element = log.getLogInfoElement();
                if (element != null) {
                    idNumber = W3CUtils.getAttribute(element, "idNumber", "");
                }
            }
        } catch (Exception e) {
            infof("Error getting ID number %s", e.getMessage());
        }

        return idNumber;
    }

    /**
     * Build a Rating Record from the request.
     *
     * @param request
     *            Event Handler Event Report.
     * @return Rating Record
     */
    private RatingRecordImpl getRatingRecord(final EventHandlerEventReport request) {
        debugf("PRE114 - Rating Record");

        RatingRecordImpl ratingRecord = new RatingRecordImpl(request);

        debugf("Theme ID                : %s", ratingRecord.getThemeId());
        debugf("EGM Paid Game Won Amount: %s", ratingRecord.getEgmPaidGameWonAmount());
        debugf("Wagered Cashable Amount : %s", ratingRecord.getWageredCashableAmt());
        debugf("EGM Paid Bonus Amount   : %s", ratingRecord.getEgmPaidBonusWonAmt());
        debugf("Theo Hold Amount        : %s", ratingRecord.getTheoHoldAmt());
        debugf("Won Count               : %s", ratingRecord.getWonCount());
        debugf("Lose Count              : %s", ratingRecord.getLostCount());
        debugf("Average Wager           : %s", ratingRecord.getAverageWager());

        return ratingRecord;
    }

    /**
     * Build a Session Record from the request.
     *
     * @param request
     *            Event Handler Event Report.
     * @return Session Record
     */
    private SessionRecordImpl getSessionRecord(final EventHandlerEventReport request) {
        debugf("%s - Session Record", request.getEventCode());

        // The start points are passed so the session record can work out points earned in session
        // against the balance at start.
        SessionRecordImpl sessionRecord = new SessionRecordImpl(request, this.getStartTime(), this.originalTotalPoints);

        debugf("Current Hot Level       : %s", sessionRecord.getCurrentHotLevel());
        debugf("Extra Points            : %s", sessionRecord.getExtraPoints());
        debugf("Base Points             : %s", sessionRecord.getBasePoints());
        debugf("Session Duration        : %s", sessionRecord.getTimePlayed());

        return sessionRecord;
    }

    /**
     * Report to the desktop that a player session has started.
     */
    private void reportPlayerSessionHasStarted() {
        this.setStartTime(DateUtil.format(DateUtil.newInstance(), "HH:mm:ss"));

        // Get the total points so we can calculate in-session points
        this.originalTotalPoints = getPlayer().getPointBalance().getValue();

        infof("Player Session Started");
        infof("ID Number : %s", this.getPlayer().getIdNumber());
        infof("Player ID : %s", this.getPlayer().getPlayerId());
        infof("Full Name : %s", this.getPlayer().getFullName());
        infof("VIP       : %s", this.getPlayer().isVip());
        infof("Start Time: %s", this.getStartTime());

        this.getPlayerDemoServiceApi().playerSessionStarted(this.getEgmId(), this.getPlayer(), this.getStartTime());

        this.getPlayerDemoServiceApi().updateSessionRecord(this.getEgmId(), false,
                new SessionRecordImpl(getPlayer(), getStartTime(), this.originalTotalPoints));
    }

    /**
     * Reset the player info.
     */
    private void resetPlayerInfo() {
        setPlayerDirect(null);
        // Start time goes back to "00:00:00", the value used while no session is open.
        this.setStartTime("00:00:00");
        this.originalTotalPoints = 0;

        // The prize awarder is reset at the end of a session as well as at its start, so no award
        // state carries over to the next player.
        this.prizeAwarder.reset();
    }

    /**
     * Convert this to a bonusing update.
     *
     * @param newRatingRecord
     *            New Rating Record.
     * @return Converted object.
     */
    private BonusingUpdate toBonusingUpdate(final RatingRecordImpl newRatingRecord) {
        return newRatingRecord.toBonusingUpdate();
    }

}
