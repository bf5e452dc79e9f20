/*
 * Keeps a running tally of an uncarded (anonymous) player's play on one machine and pushes it to
 * the player demo service as rating and session records. Each game-play report enters through
 * uncardedPlayerSessionHasUpdated. On the first report of a session it resets state, creates a
 * placeholder player, announces the session start and stamps the start date; on every report it
 * then folds the report into the counters via updateSessionInfo and sends fresh record snapshots.
 * Hot-level calls and the threshold event send only session records, and playerSessionHasTimedOut
 * ends the session and clears state. updateThemes must have supplied a map before the first
 * report, since updateSessionInfo rejects a null map.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabase;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecord;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecordSkeleton;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.SessionRecord;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.SessionRecordSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.ThemeId;

import java.util.Calendar;
import java.util.Map;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Session state fields are volatile so each read sees the latest write from whichever thread
 * delivered the last event; the record classes below copy most of them into fixed snapshots.
 */
public class UncardedSessionManager extends CommonSessionManager {

    public static final String UNCARDED_FULLNAME = "Uncarded";
    private volatile int currentHotLevel;
    /**
     * Last report folded into the totals; null means none yet in this session, which
     * changeThemeIfNeeded uses to skip the theme-change notice for the first report.
     */
    private volatile UncardedRatingRecordImpl lastUncardedRatingRecord;
    private volatile long lostCount;
    private volatile int maxHotLevel;
    /**
     * Passed along with every session record update; cleared by reset and on timeout, so an
     * opt-out holds only for the current session.
     */
    private volatile boolean playerHasOptedOutOfAutoEnrollFlag;
    /**
     * Set by uncardedPlayerSessionHasUpdated on the first report and cleared on timeout; reset
     * does not touch it.
     */
    private volatile boolean sessionRunning;
    /**
     * Stamped when a session starts and read live by SessionRecordImpl2.getTimePlayed; reset does
     * not clear it.
     */
    private volatile Calendar sessionStartDate;
    private volatile ThemeId themeId = ThemeId.G2S_NONE;
    /**
     * Maps game-play device IDs to theme IDs; replaced whole by updateThemes and consulted on
     * every report.
     */
    private volatile Map<DeviceId, ThemeId> themes;
    private volatile G2sMeterValue totalBets = G2sMeterValue.ZERO;
    private volatile G2sMeterValue totalWon = G2sMeterValue.ZERO;
    private volatile long winCount;

    public UncardedSessionManager(final ModernLogger logger, final PlayerSessionManagerSource source,
                                  final PlayerServiceApi playerServiceApi, final PlayerDemoServiceApi playerDemoServiceApi) {

        super(logger, source, playerServiceApi, playerDemoServiceApi);

    }

    /**
     * Ignored when no session runs. Records the new level, raises the maximum only when exceeded
     * (levels 2 then 1 leave max 2, current 1) and sends a session record built from the current
     * totals.
     */
    public void handleUncardedHotPlayerLevel(final int newCurrentHotLevel) {
        if (!isSessionRunning()) {
            return;
        }
        currentHotLevel = newCurrentHotLevel;
        maxHotLevel = Math.max(maxHotLevel, currentHotLevel);
        infof("We just reached uncarded hot player level %d", currentHotLevel);
        final SessionRecord newSessionRecord = getSessionRecord();
        getPlayerDemoServiceApi().updateSessionRecord(getEgmId(), playerHasOptedOutOfAutoEnrollFlag, newSessionRecord);

    }

    /**
     * Sends a session record built from the event report itself and the start time rather than
     * from the local totals, whether or not a session is running.
     */
    public void hotPlayerThresholdReached(final EventHandlerEventReport request) {

        final SessionRecordImpl newSessionRecord = getSessionRecord(request);
        getPlayerDemoServiceApi().updateSessionRecord(getEgmId(), playerHasOptedOutOfAutoEnrollFlag, newSessionRecord);

    }

    public boolean isSessionRunning() {
        return sessionRunning;
    }

    public void playerHasOptedOutOfAutoEnroll() {
        playerHasOptedOutOfAutoEnrollFlag = true;
    }

    /**
     * Acts only on a running session: the service is told of the end with the current player
     * first, then totals are cleared and the session marked stopped, so the next report starts a
     * new session.
     */
    public void playerSessionHasTimedOut() {
        if (sessionRunning) {
            getPlayerDemoServiceApi().playerSessionEnded(getEgmId(), getPlayer());
            reset();
            setSessionRunning(false);
            playerHasOptedOutOfAutoEnrollFlag = false;
        }
    }

    /**
     * Clears the base-class state and every per-session total; sessionRunning, sessionStartDate
     * and themes survive, so callers that end a session also clear sessionRunning themselves.
     */
    @Override
    public void reset() {
        super.reset();
        currentHotLevel = 0;
        lastUncardedRatingRecord = null;
        lostCount = 0l;
        maxHotLevel = 0;
        themeId = ThemeId.G2S_NONE;
        totalBets = G2sMeterValue.ZERO;
        totalWon = G2sMeterValue.ZERO;
        winCount = 0l;
        playerHasOptedOutOfAutoEnrollFlag = false;
    }

    public void setSessionRunning(final boolean sessionRunning) {
        this.sessionRunning = sessionRunning;
    }

    public void uncardedPlayerSessionHasUpdated(final EventHandlerEventReport request) {

        // Only reports for event G2S_GPE112 are meant to reach this method; the ValidateUtils
        // check must pass before any state is read.
        ValidateUtils.isTrue(request.isEvent(new String[]{"G2S_GPE112"}));

        // If badge-in, badgeOut, or maybe a Zero-Out is happening,
        // we ignore.
        if (!isPlayerUncarded()) {
            return;
        }

        // We have a brand new uncarded player session.

        if (!isSessionRunning()) {

            // Reset data
            reset();

            // Notify tablet that a new "uncarded" session has started.
            setPlayer(createUncardedPlayer());
            // The service is told of the start before sessionRunning flips, and the start date is
            // stamped afterwards; getStartTime comes from the base class.
            getPlayerDemoServiceApi().playerSessionStarted(getEgmId(), getPlayer(), getStartTime());
            setSessionRunning(true);
            sessionStartDate = DateUtil.newInstance();
        }

        // Update this session's info.
        updateSessionInfo(request);

        // Tell tablet to update the session record

        setLastRatingRecord(getRatingRecord());
        // Snapshots are sent even when updateSessionInfo returned early for an unmapped device, in
        // which case they repeat the previous totals.
        getPlayerDemoServiceApi().updateRatingRecord(getEgmId(), getLastRatingRecord());
        // Built after the rating record from the same totals, so both describe the same state.
        getPlayerDemoServiceApi().updateSessionRecord(getEgmId(), playerHasOptedOutOfAutoEnrollFlag, getSessionRecord());

    }

    /**
     * Replaces the map reference rather than merging, so devices missing from the new map stop
     * resolving on the next report.
     */
    public void updateThemes(final Map<DeviceId, ThemeId> newThemes) {
        themes = newThemes;
    }

    protected final int getCurrentHotLevel() {
        return currentHotLevel;
    }

    protected final long getLostCount() {
        return lostCount;
    }

    protected final int getMaxHotLevel() {
        return maxHotLevel;
    }

    protected final Calendar getSessionStartDate() {
        return sessionStartDate;
    }

    protected final G2sMeterValue getTotalBets() {
        return totalBets;
    }

    protected final G2sMeterValue getTotalWon() {
        return totalWon;
    }

    protected final long getWinCount() {
        return winCount;
    }

    /**
     * Notifies only when a report was already folded into this session and the theme differs, so
     * the first report of a session never triggers a change notice; themeId still holds the old
     * value because the caller assigns the new one afterwards.
     */
    private void changeThemeIfNeeded(final ThemeId theThemeId) {
        if (lastUncardedRatingRecord != null && !themeId.equals(theThemeId)) {
            getPlayerDemoServiceApi().changeTheme(getEgmId(), themeId.getValue(), theThemeId.getValue());
        }
    }

    /**
     * Each call builds a new placeholder player from fixed ID data, with both name fields set to
     * UNCARDED_FULLNAME.
     */
    private CaldaNixPlayer createUncardedPlayer() {
        final IdDatabase.IdInfo idInfo = new IdDatabase.IdInfo("00000000", IdReaderType.MAGNETIC_CARD, IdType.PLAYER, "P-00000000", UNCARDED_FULLNAME,
                UNCARDED_FULLNAME);
        return new CaldaNixPlayer(idInfo);
    }

    private RatingRecord getRatingRecord() {

        // Snapshot of the current totals; the record derives its own average wager from them.
        return new RatingRecordImpl(themeId, getStartTime(), totalWon, lostCount, totalBets, winCount);

    }

    /* Prepare a Session Record for the tablet to load up. */
    private SessionRecord getSessionRecord() {
        // Reads the outer manager's values at construction, so the snapshot is fixed at this
        // moment except for time played.
        return new SessionRecordImpl2();
    }

    /**
     * Logs key fields at debug level before returning the record built from the report.
     */
    private SessionRecordImpl getSessionRecord(final EventHandlerEventReport request) {

        debugf("%s - Session Record", request.getEventCode());

        final SessionRecordImpl sessionRecord = new SessionRecordImpl(request, getStartTime());

        debugf("Current Hot Level       : %s", sessionRecord.getCurrentHotLevel());
        debugf("Extra Points            : %s", sessionRecord.getExtraPoints());
        debugf("Base Points             : %s", sessionRecord.getBasePoints());
        debugf("Session Duration        : %s", sessionRecord.getTimePlayed());

        return sessionRecord;

    }

    /**
     * Update Session and Rating record.
     */
    private void updateSessionInfo(final EventHandlerEventReport request) {

        ValidateUtils.notNull(request);

        // Both arguments must be non-null; updateThemes has to run before the first report.
        ValidateUtils.notNull(themes);

        final UncardedRatingRecordImpl uncardedRatingRecord = new UncardedRatingRecordImpl(request);

        // Looked up by the device that played the game; an unmapped device makes the method return
        // before any counter changes, so that report never enters the totals.
        final ThemeId theThemeId = themes.get(uncardedRatingRecord.getGamePlayDeviceId());
        if (theThemeId == null) {
            warnf("We are unable to locate a Theme ID for Game Play Device ID %s", uncardedRatingRecord.getGamePlayDeviceId());
            return;
        }

        // Has the player changed themes?
        changeThemeIfNeeded(theThemeId);
        // Stored only after the change check, which compares against the previous theme.
        themeId = theThemeId;

        // Local consolidated values
        if (uncardedRatingRecord.isLoss()) {
            // A report counts as at most one loss or one win, with loss checked first; a report
            // that is neither adds only to the meter totals.
            lostCount++;
        } else if (uncardedRatingRecord.isWin()) {
            winCount++;
        }
        // Wager and win are added on every mapped report regardless of outcome; e.g. wagers of 100
        // and 200 give totalBets 300.
        totalBets = totalBets.addTo(uncardedRatingRecord.getFinalWager());
        totalWon = totalWon.addTo(uncardedRatingRecord.getFinalWin());

        // Marks that this session has folded at least one report, enabling theme-change notices
        // from now on.
        lastUncardedRatingRecord = uncardedRatingRecord;

    }

    /**
     * Fixed rating snapshot whose getters format values for display: meters as dollars, counts as
     * decimal strings.
     */
    private static class RatingRecordImpl extends RatingRecordSkeleton {
        private final G2sMeterValue averageWager;
        private final long lostCount;
        private final String startTime;
        private final ThemeId themeId;
        private final G2sMeterValue totalBets;
        private final G2sMeterValue totalWon;
        private final long winCount;

        RatingRecordImpl(final ThemeId themeId, final String startTime, final G2sMeterValue totalWon, final long lostCount, final G2sMeterValue totalBets,
                         final long winCount) {

            this.themeId = themeId;
            this.startTime = startTime;
            this.totalWon = totalWon;
            this.lostCount = lostCount;
            this.totalBets = totalBets;
            this.winCount = winCount;

            // Average wager is total bets divided by games counted as wins or losses; e.g. bets
            // value 1000 over 3 wins and 1 loss gives 250, while no counted games gives zero so
            // the division never runs on a zero divisor.
            averageWager = (this.winCount + this.lostCount) == 0 ? G2sMeterValue.ZERO
                    : G2sMeterValue.getInstance(this.totalBets.getValue() / (this.winCount + this.lostCount));

        }

        @Override
        public String getAverageWager() {
            return averageWager.formatAsDollars();
        }

        @Override
        public String getEgmPaidGameWonAmount() {
            return totalWon.formatAsDollars();
        }

        @Override
        public String getLostCount() {
            return Long.toString(lostCount);
        }

        @Override
        public String getStartTime() {
            return startTime;
        }

        @Override
        public String getThemeId() {
            return themeId.getValue();
        }

        @Override
        public String getWageredCashableAmt() {
            return totalBets.formatAsDollars();
        }

        @Override
        public String getWonCount() {
            return Long.toString(winCount);
        }

        @Override
        public boolean isUncarded() {
            return true;
        }

        @Override
        public String toString() {
            return "UncardedSessionManager.RatingRecord( themeId=" + this.getThemeId() + ", cashable=" + this.getWageredCashableAmt() + " )";
        }

    }

    /**
     * Non-static so it can read the outer manager's getters; totals and hot levels are copied at
     * construction.
     */
    private class SessionRecordImpl2 extends SessionRecordSkeleton {
        private final G2sMeterValue averageWager;
        private final int theCurrentHotLevel;
        private final long theLostCount;
        private final int theMaxHotLevel;
        private final String theStartTime;
        private final G2sMeterValue theTotalBets;
        private final G2sMeterValue theTotalWon;
        private final long theWinCount;

        SessionRecordImpl2() {

            theTotalBets = UncardedSessionManager.this.getTotalBets();
            theTotalWon = UncardedSessionManager.this.getTotalWon();
            theWinCount = UncardedSessionManager.this.getWinCount();
            theLostCount = UncardedSessionManager.this.getLostCount();
            theStartTime = UncardedSessionManager.this.getStartTime();

            averageWager = (theWinCount + theLostCount) == 0 ? G2sMeterValue.ZERO
                    : G2sMeterValue.getInstance(theTotalBets.getValue() / (theWinCount + theLostCount));

            theCurrentHotLevel = UncardedSessionManager.this.getCurrentHotLevel();
            theMaxHotLevel = UncardedSessionManager.this.getMaxHotLevel();

        }

        @Override
        public String getAverageWager() {
            return averageWager.formatAsDollars();
        }

        /**
         * Points and theoretical hold are not tracked for uncarded play, so these getters return
         * empty strings.
         */
        @Override
        public String getBasePoints() {
            return "";
        }

        @Override
        public String getCurrentHotLevel() {
            return Integer.toString(theCurrentHotLevel);
        }

        @Override
        public String getEgmPaidGameWonAmount() {
            return theTotalWon.formatAsDollars();
        }

        @Override
        public String getExtraPoints() {
            return "";
        }

        @Override
        public String getLostCount() {
            return Long.toString(theLostCount);
        }

        @Override
        public String getMaxHotLevel() {
            return Integer.toString(theMaxHotLevel);
        }

        @Override
        public String getStartTime() {
            return theStartTime;
        }

        @Override
        public String getTheoHoldAmt() {
            return "";
        }

        @Override
        public String getTimePlayed() {
            // Computed on each call from now back to the session start, so unlike the other fields
            // it changes over time.
            final String duration = DateUtil.deltaInDDHHMMSS(DateUtil.newInstance(), UncardedSessionManager.this.getSessionStartDate());
            // Keeps the text after the first comma and the character following it; if no comma
            // appears, indexOf gives -1 and only the first character is dropped.
            return duration.substring(duration.indexOf(',') + 2);
        }

        @Override
        public String getTotalPoints() {
            return "";
        }

        @Override
        public String getWageredCashableAmt() {
            return theTotalBets.formatAsDollars();
        }

        @Override
        public String getWonCount() {
            return Long.toString(theWinCount);
        }

        @Override
        public boolean isUncarded() {
            return true;
        }

        @Override
        public String toString() {
            return "UncardedSessionManager.SessionRecordImpl2( currentHotLevel=" + this.getCurrentHotLevel() + " )";
        }

    }

}
