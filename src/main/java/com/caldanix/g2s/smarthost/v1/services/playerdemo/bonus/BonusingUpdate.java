/*
 * Immutable snapshot of one game-play report that is passed to BonusCriteria.update: the cashable
 * amount wagered, the won and lost counts, and the theoretical hold. Each criteria reads only the
 * part it needs. AmountWageredCriteria sums the wager amount, TheoreticalWinAmountCriteria keeps
 * the hold amount, and GamesPlayedCriteria counts the update itself.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import uber.prime.utils.ValidateUtils;

/***
 * Defines what data is used to update every particular bonus configuration.
 */
public final class BonusingUpdate
{
    private final G2sMeterValue wagerCashableAmount;
    private final int wonCount;
    private final int lostCount;
    private final G2sMeterValue theoHoldAmount;

    public BonusingUpdate(
            final G2sMeterValue wagerCashableAmount,
            final int wonCount,
            final int lostCount,
            final G2sMeterValue theoHoldAmount
    )
    {
        // Both meter values must be non-null and both counts non-negative. Counts of zero are
        // accepted.
        ValidateUtils.notNull(wagerCashableAmount);
        ValidateUtils.isTrue(wonCount >= 0);
        ValidateUtils.isTrue(lostCount >= 0);
        ValidateUtils.notNull(theoHoldAmount);

        this.wagerCashableAmount = wagerCashableAmount;
        this.wonCount = wonCount;
        this.lostCount = lostCount;
        this.theoHoldAmount = theoHoldAmount;
    }

    public int getLostCount()
    {
        return lostCount;
    }

    public G2sMeterValue getTheoHoldAmount()
    {
        return theoHoldAmount;
    }

    public G2sMeterValue getWagerCashableAmount()
    {
        return wagerCashableAmount;
    }

    public int getWonCount()
    {
        return wonCount;
    }

    @Override
    public String toString()
    {
        return "BonusingUpdate( " +
                "wagerCashableAmount=" + wagerCashableAmount.toDisplayable() +
                ", wonCount=" + wonCount +
                ", lostCount=" + lostCount +
                ", theoHoldAmount=" + theoHoldAmount.toDisplayable() +
                " )";
    }
}
