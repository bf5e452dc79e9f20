/*
 * Holds one player's rating values as plain mutable fields: point balance, host carry-over, and a
 * per-player override made of an id, start and end text, target, increment and award. An instance
 * can start from defaults, be copied from another instance, or be loaded from an
 * IdDatabase.IdInfo. After that, the add methods accumulate meter values with addTo and the
 * setters replace values outright. Unlike the generic overrides class, the fields are neither
 * volatile nor guarded by locks.
 */
package com.caldanix.g2s.smarthost.v1.services.player;

import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabase;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * CaldaNix player rating information.
 * 
 */
public class CaldaNixPlayerRatingInfo {
    // Instance Variables
    private G2sMeterValue carryOver;
    private int overrideTarget;
    private int playerAward;
    private G2sMeterValue playerIncrement;
    /**
     * Stored as text, like the start value, and never parsed in this class.
     */
    private String playerOverrideEnd;
    private long playerOverrideId;
    private String playerOverrideStart;
    private G2sMeterValue pointBalance;

    /**
     * Constructor
     */
    public CaldaNixPlayerRatingInfo() {
        // The defaults give zero balance, zero carry-over, override id 0, and a window from "+0
        // seconds" to "+15 minutes". addPointBalance and addHostCarryOver therefore have non-null
        // totals to add to.
        this.pointBalance = G2sMeterValue.ZERO;
        this.carryOver = G2sMeterValue.ZERO;
        this.playerOverrideId = 0;
        this.playerOverrideStart = "+0 seconds";
        this.playerOverrideEnd = "+15 minutes";
        this.overrideTarget = 0;
        this.playerIncrement = G2sMeterValue.ZERO;
        this.playerAward = 0;
    }

    /**
     * Constructor
     * 
     * @param playerRatingInfo
     */
    public CaldaNixPlayerRatingInfo(final CaldaNixPlayerRatingInfo playerRatingInfo) {
        // Copies each reference and primitive field by field. Replacing a field on the copy later
        // leaves the source untouched.
        this.pointBalance =     playerRatingInfo.getPointBalance();
        this.carryOver =        playerRatingInfo.getCarryOver();
        this.playerOverrideId =         playerRatingInfo.getPlayerOverrideId();
        this.playerOverrideStart =  playerRatingInfo.getPlayerOverrideStart();
        this.playerOverrideEnd =    playerRatingInfo.getPlayerOverrideEnd();
        this.overrideTarget =   playerRatingInfo.getOverrideTarget();
        this.playerIncrement =  playerRatingInfo.getPlayerIncrement();
        this.playerAward =      playerRatingInfo.getPlayerAward();
    }

    /**
     * Constructor
     * 
     * @param player
     */
    CaldaNixPlayerRatingInfo(final IdDatabase.IdInfo player) {
        // The IdInfo getters map to differently named fields: getHostCarryOver feeds carryOver,
        // getPlayerStart and getPlayerEnd feed the override window, and getPlayerTarget feeds
        // overrideTarget.
        this.pointBalance =     player.getPointBalance();
        this.carryOver =        player.getHostCarryOver();
        this.playerOverrideId =         player.getOverrideId();
        this.playerOverrideStart =  player.getPlayerStart();
        this.playerOverrideEnd =    player.getPlayerEnd();
        this.overrideTarget =   player.getPlayerTarget();
        this.playerIncrement =  player.getPlayerIncrement();
        this.playerAward =      player.getPlayerAward();
    }

    public void addHostCarryOver(final G2sMeterValue sessionCarryOver) {
        // The result of addTo is assigned back, so the new total is kept whether or not addTo
        // changes its receiver. For example, ZERO plus a session carry-over of 5 leaves 5. A null
        // carryOver fails here.
        this.carryOver = this.carryOver.addTo(sessionCarryOver);
    }

    public void addPointBalance(final G2sMeterValue newPointBalance) {
        // Accumulates onto the current balance; use setPointBalance instead to replace it.
        this.pointBalance = this.pointBalance.addTo(newPointBalance);
    }

    /**
     * @return the carryOver
     */
    public G2sMeterValue getCarryOver() {
        return this.carryOver;
    }

    /**
     * @return the overrideTarget
     */
    public int getOverrideTarget() {
        return this.overrideTarget;
    }

    /**
     * @return the playerAward
     */
    public int getPlayerAward() {
        return this.playerAward;
    }

    /**
     * @return the playerIncrement
     */
    public G2sMeterValue getPlayerIncrement() {
        return this.playerIncrement;
    }

    /**
     * @return the playerOverrideEnd
     */
    public String getPlayerOverrideEnd() {
        return this.playerOverrideEnd;
    }

    /**
     * @return the playerOverrideId
     */
    public long getPlayerOverrideId() {
        return this.playerOverrideId;
    }

    /**
     * @return the playerOverrideStart
     */
    public String getPlayerOverrideStart() {
        return this.playerOverrideStart;
    }

    /**
     * @return the pointBalance
     */
    public G2sMeterValue getPointBalance() {
        return this.pointBalance;
    }

    /**
     * @param carryOver the carryOver to set
     */
    public void setCarryOver(final G2sMeterValue carryOver) {
        // Replaces the carry-over outright, unlike addHostCarryOver, which adds to it.
        this.carryOver = carryOver;
    }

    /**
     * @param overrideTarget the overrideTarget to set
     */
    public void setOverrideTarget(final int overrideTarget) {
        this.overrideTarget = overrideTarget;
    }

    /**
     * @param playerAward the playerAward to set
     */
    public void setPlayerAward(final int playerAward) {
        this.playerAward = playerAward;
    }

    /**
     * @param playerIncrement the playerIncrement to set
     */
    public void setPlayerIncrement(final G2sMeterValue playerIncrement) {
        this.playerIncrement = playerIncrement;
    }

    /**
     * @param playerOverrideEnd the playerOverrideEnd to set
     */
    public void setPlayerOverrideEnd(final String playerOverrideEnd) {
        // The text is stored without any check of its format.
        this.playerOverrideEnd = playerOverrideEnd;
    }

    /**
     * @param playerOverrideId the playerOverrideId to set
     */
    public void setPlayerOverrideId(final long playerOverrideId) {
        this.playerOverrideId = playerOverrideId;
    }

    /**
     * @param playerOverrideStart the playerOverrideStart to set
     */
    public void setPlayerOverrideStart(final String playerOverrideStart) {
        this.playerOverrideStart = playerOverrideStart;
    }

    /**
     * @param pointBalance the pointBalance to set
     */
    public void setPointBalance(final G2sMeterValue pointBalance) {
        this.pointBalance = pointBalance;
    }
}
