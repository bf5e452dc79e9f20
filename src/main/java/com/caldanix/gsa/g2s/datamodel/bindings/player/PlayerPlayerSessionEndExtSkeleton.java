package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.enums.G2sEgmPlayerException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Base for PlayerPlayerSessionEndExt data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerPlayerSessionEndExtSkeleton implements PlayerPlayerSessionEndExtInfo {
    /**
     * These are the attributes of PlayerDeviceLogEntry plus egmException, playerMeters and
     * transactionId. The fields are private and nothing here assigns them, so unless the getters
     * are overridden, every reference getter gives null and every number gives 0. playerMeters is
     * the exception and gives an empty list.
     */
    private G2sMeterValue basePointAward;
    private int currentHotLevel;
    private G2sEgmPlayerException egmException;
    private G2sMeterValue egmPaidBonusWonAmount;
    private G2sMeterValue egmPaidGameWonAmount;
    private G2sMeterValue egmPaidProgressiveWonAmount;
    private G2sGameCombo gameCombo;
    private G2sMeterValue handPaidBonusWonAmount;
    private G2sMeterValue handPaidGameWonAmount;
    private G2sMeterValue handPaidProgressiveWonAmount;
    private int highestHotLevel;
    private G2sMeterValue hostCarryOver;
    private G2sMeterValue hostPointAward;
    private String idNumber;
    private IdReaderType idReaderType;
    private G2sMeterValue lostCount;
    private long overrideId;
    private G2sMeterValue overridePointAward;
    private String playerId;
    /**
     * Starts as an empty, mutable list. getPlayerMeters returns this list itself rather than a
     * copy, so whatever a caller adds through the getter is visible to every other reader of this
     * object.
     */
    private Collection<PlayerMeter> playerMeters = new ArrayList<>();
    private G2sMeterValue playerPointAward;
    private G2sMeterValue sessionCarryOver;
    private SessionState sessionState;
    private Calendar startDateTime;
    private Calendar stopDateTime;
    private G2sMeterValue theoreticalHoldAmount;
    private G2sMeterValue theoreticalPaybackAmount;
    private G2sMeterValue tiedCount;
    /**
     * The transaction id is kept here on the data itself, unlike in PlayerDeviceLogEntry, which
     * passes it to its log entry base.
     */
    private long transactionId;
    private G2sMeterValue wageredCashableAmount;
    private G2sMeterValue wageredNonCashableAmount;
    private G2sMeterValue wageredPromoAmount;
    private G2sMeterValue wonCount;

    protected PlayerPlayerSessionEndExtSkeleton() {
    }

    public G2sMeterValue getBasePointAward() {
        return this.basePointAward;
    }

    public int getCurrentHotLevel() {
        return this.currentHotLevel;
    }

    public G2sEgmPlayerException getEgmException() {
        return this.egmException;
    }

    public G2sMeterValue getEgmPaidBonusWonAmount() {
        return this.egmPaidBonusWonAmount;
    }

    public G2sMeterValue getEgmPaidGameWonAmount() {
        return this.egmPaidGameWonAmount;
    }

    public G2sMeterValue getEgmPaidProgressiveWonAmount() {
        return this.egmPaidProgressiveWonAmount;
    }

    public G2sGameCombo getGameCombo() {
        return this.gameCombo;
    }

    public G2sMeterValue getHandPaidBonusWonAmount() {
        return this.handPaidBonusWonAmount;
    }

    public G2sMeterValue getHandPaidGameWonAmount() {
        return this.handPaidGameWonAmount;
    }

    public G2sMeterValue getHandPaidProgressiveWonAmount() {
        return this.handPaidProgressiveWonAmount;
    }

    public int getHighestHotLevel() {
        return this.highestHotLevel;
    }

    public G2sMeterValue getHostCarryOver() {
        return this.hostCarryOver;
    }

    public G2sMeterValue getHostPointAward() {
        return this.hostPointAward;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public G2sMeterValue getLostCount() {
        return this.lostCount;
    }

    public long getOverrideId() {
        return this.overrideId;
    }

    public G2sMeterValue getOverridePointAward() {
        return this.overridePointAward;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    /**
     * Never null unless overridden, because the field starts as an empty list and is never
     * reassigned here. Callers can iterate it without a null check.
     */
    public Collection<PlayerMeter> getPlayerMeters() {
        return this.playerMeters;
    }

    public G2sMeterValue getPlayerPointAward() {
        return this.playerPointAward;
    }

    public G2sMeterValue getSessionCarryOver() {
        return this.sessionCarryOver;
    }

    public SessionState getSessionState() {
        return this.sessionState;
    }

    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    public Calendar getStopDateTime() {
        return this.stopDateTime;
    }

    public G2sMeterValue getTheoreticalHoldAmount() {
        return this.theoreticalHoldAmount;
    }

    public G2sMeterValue getTheoreticalPaybackAmount() {
        return this.theoreticalPaybackAmount;
    }

    public G2sMeterValue getTiedCount() {
        return this.tiedCount;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public G2sMeterValue getWageredCashableAmount() {
        return this.wageredCashableAmount;
    }

    public G2sMeterValue getWageredNonCashableAmount() {
        return this.wageredNonCashableAmount;
    }

    public G2sMeterValue getWageredPromoAmount() {
        return this.wageredPromoAmount;
    }

    public G2sMeterValue getWonCount() {
        return this.wonCount;
    }
}
