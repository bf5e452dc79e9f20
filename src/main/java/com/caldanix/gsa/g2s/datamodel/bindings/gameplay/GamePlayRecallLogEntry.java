package com.caldanix.gsa.g2s.datamodel.bindings.gameplay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.PlayResult;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReferenceSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;

/**
 * One game cycle in the game play recall log ({@code recallLog}): the state it reached, the wagers and wins of its
 * primary and secondary games, the win level, and the progressive and central transactions it drew on.
 */
public class GamePlayRecallLogEntry extends G2sLogEntry {

    private final G2sDeviceIdentifier device;
    private final Calendar dateTime;
    /**
     * Starts at PRIMARY_GAME_STARTED. Win and secondary amounts start at ZERO, while playResult
     * and winLevelCombo start null.
     */
    private volatile PlayState playState = PlayState.PRIMARY_GAME_STARTED;
    private volatile PlayResult playResult;
    private volatile G2sMeterValue initialWager;
    private volatile G2sMeterValue finalWager;
    private volatile G2sMeterValue initialWin = G2sMeterValue.ZERO;
    private volatile G2sMeterValue secondaryPlayed = G2sMeterValue.ZERO;
    private volatile G2sMeterValue secondaryWager = G2sMeterValue.ZERO;
    private volatile G2sMeterValue secondaryWin = G2sMeterValue.ZERO;
    private volatile G2sMeterValue finalWin = G2sMeterValue.ZERO;
    /**
     * -1 means no win level has been hit.
     */
    private volatile int winLevelIndex = -1;
    private volatile String winLevelCombo;
    /**
     * Synchronized because update calls may add references while getSourceReferences copies them.
     */
    private final List<G2sSourceReference> sourceReferences = Collections.synchronizedList(new ArrayList<>());

    /** A game that has just started on the device with this wager. */
    public GamePlayRecallLogEntry(final G2sDeviceIdentifier device, final long transactionId, final Calendar dateTime,
        final G2sMeterValue initialWager) {
        super(transactionId);
        this.device = device;
        this.dateTime = dateTime;
        this.initialWager = initialWager;
        // The final wager equals the initial wager until updateFinalWager changes it.
        this.finalWager = initialWager;
    }

    public Calendar getDateTime() {
        return this.dateTime;
    }

    public G2sDeviceIdentifier getDevice() {
        return this.device;
    }

    public G2sMeterValue getFinalWager() {
        return this.finalWager;
    }

    public G2sMeterValue getFinalWin() {
        return this.finalWin;
    }

    public G2sMeterValue getInitialWager() {
        return this.initialWager;
    }

    public G2sMeterValue getInitialWin() {
        return this.initialWin;
    }

    public PlayResult getPlayResult() {
        return this.playResult;
    }

    public PlayState getPlayState() {
        return this.playState;
    }

    /** The number of secondary games played. */
    public G2sMeterValue getSecondaryPlayed() {
        return this.secondaryPlayed;
    }

    public G2sMeterValue getSecondaryWager() {
        return this.secondaryWager;
    }

    public G2sMeterValue getSecondaryWin() {
        return this.secondaryWin;
    }

    /** The progressive and central transactions this game drew on. */
    public List<G2sSourceReference> getSourceReferences() {
        // The copy goes through the synchronized list's toArray, so it is taken whole even while
        // another thread adds.
        return new ArrayList<>(this.sourceReferences);
    }

    public String getWinLevelCombo() {
        return this.winLevelCombo;
    }

    /** The win level hit, or -1 while none is. */
    public int getWinLevelIndex() {
        return this.winLevelIndex;
    }

    /**
     * Same effect as update(PlayState): only the state changes, no amounts.
     */
    public void setPlayState(final PlayState playState) {
        this.playState = playState;
    }

    /** The central outcome this game used. */
    public void update(final CentralLogEntry centralLogEntry) {
        // The class is always CENTRAL; the device id comes from the central entry.
        this.sourceReferences.add(sourceReference(DeviceClass.CENTRAL, centralLogEntry.getDeviceId(), centralLogEntry));
    }

    /** The final win of the game: the game moves on to paying its results. */
    public void update(final G2sMeterValue finalWin) {
        // PAY_GAME_RESULTS falls to the switch default, so the amount is stored as the final win.
        update(PlayState.PAY_GAME_RESULTS, finalWin);
    }

    /** The win level that the game's outcome hit. */
    public void update(final GamePlayWinLevel winLevel) {
        this.winLevelIndex = winLevel.getWinLevelIndex();
        this.winLevelCombo = winLevel.getWinLevelCombo();
    }

    /** A progressive win at this win level. */
    public void update(final GamePlayWinLevel winLevel, final ProgressiveLogEntry progressiveLogEntry) {
        // The win level is set first, then the progressive reference is added.
        update(winLevel);
        update(progressiveLogEntry);
    }

    public void update(final PlayState playState) {
        this.playState = playState;
    }

    /**
     * The new state with the amount it brings: the primary win when the primary game ends, the secondary wager when
     * a secondary game starts, the secondary win when it ends, otherwise the final win.
     */
    public void update(final PlayState playState, final G2sMeterValue amount) {
        // playState must not be null, since a switch on a null enum throws. Any state not listed
        // stores the amount as the final win. For example, update(SECONDARY_GAME_STARTED, 5) sets
        // the secondary wager to 5 and leaves the final win alone.
        switch (playState) {
            case PRIMARY_GAME_ENDED:
                this.initialWin = amount;
                break;
            case SECONDARY_GAME_STARTED:
                this.secondaryWager = amount;
                break;
            case SECONDARY_GAME_ENDED:
                this.secondaryWin = amount;
                break;
            default:
                this.finalWin = amount;
                break;
        }
        // The state is written after the amount. Both are volatile, so a reader that sees the new
        // state also sees the amount stored before it.
        this.playState = playState;
    }

    /** A secondary game starts after a primary win, with this wager. */
    public void update(final PlayState playState, final G2sMeterValue primaryWin, final G2sMeterValue secondaryWager) {
        // The state is stored as given; it is not checked to be SECONDARY_GAME_STARTED.
        this.initialWin = primaryWin;
        this.secondaryWager = secondaryWager;
        this.playState = playState;
    }

    /** The game has ended with this result and final win. */
    public void update(final PlayState playState, final PlayResult playResult, final G2sMeterValue finalWin) {
        // The only place that sets the play result.
        this.playResult = playResult;
        this.finalWin = finalWin;
        this.playState = playState;
    }

    /** The progressive transaction this game hit. */
    public void update(final ProgressiveLogEntry progressiveLogEntry) {
        this.sourceReferences.add(sourceReference(DeviceClass.PROGRESSIVE, progressiveLogEntry.getDeviceId(), progressiveLogEntry));
    }

    public void updateFinalWager(final G2sMeterValue finalWager) {
        this.finalWager = finalWager;
    }

    public void updateInitialWin(final G2sMeterValue initialWin) {
        this.initialWin = initialWin;
    }

    /** A secondary game has ended: the count of secondary games and their win. */
    public void updateSecondaryGameEnd(final G2sMeterValue secondaryPlayed, final G2sMeterValue secondaryWin) {
        // A count kept as a meter value; three secondary games give a value of 3. The state is
        // always SECONDARY_GAME_ENDED.
        this.secondaryPlayed = secondaryPlayed;
        this.secondaryWin = secondaryWin;
        this.playState = PlayState.SECONDARY_GAME_ENDED;
    }

    private static G2sSourceReference sourceReference(final DeviceClass deviceClass,
        final com.caldanix.gsa.g2s.core.types.DeviceId deviceId, final G2sLogEntry entry) {
        // A new identifier of the given class, using the entry's device id.
        final G2sDeviceIdentifier source = new DeviceIdentifierImpl(deviceClass, deviceId);
        // Read now into final locals, so the reference keeps the transaction id and log sequence
        // as they were at this call.
        final long transactionId = entry.getTransactionId();
        final long logSequence = entry.getSequenceNumber();
        return new G2sSourceReferenceSkeleton() {
            @Override
            public G2sDeviceIdentifier getDevice() {
                return source;
            }

            @Override
            public long getLogSequence() {
                return logSequence;
            }

            @Override
            public long getTransactionId() {
                return transactionId;
            }
        };
    }
}
