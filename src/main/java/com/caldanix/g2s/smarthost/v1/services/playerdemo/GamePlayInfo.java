/*
 * Read-only set of game play figures, each returned as a string: wagers, wins, hold, win and loss
 * counts, start time and time played, so callers receive text rather than numbers.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

public interface GamePlayInfo {
    public String getAverageWager();

    public String getEgmPaidBonusWonAmt();

    public String getEgmPaidGameWonAmount();

    public String getLostCount();

    public String getStartTime();

    public String getTheoHoldAmt();

    public String getTimePlayed();

    public String getTotalBet();

    public String getWageredCashableAmt();

    public String getWageredNonCashAmt();

    public String getWageredPromoAmt();

    public String getWonCount();
}
