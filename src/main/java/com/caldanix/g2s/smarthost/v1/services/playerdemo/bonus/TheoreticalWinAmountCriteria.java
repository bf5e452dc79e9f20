/*
 * Keeps the theoretical hold amount from the most recent BonusingUpdate and reports the criteria
 * met while that amount is at or above the configured threshold. Each update replaces the stored
 * value rather than adding to it, and the EgmId is ignored, so the latest report from any machine
 * decides the outcome.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import uber.prime.utils.ValidateUtils;

/***
 * Defines the criteria of the most recently reported theoretical hold amount reaching X.
 */
public class TheoreticalWinAmountCriteria
        extends BonusCriteria
{
    private final G2sMeterValue theoHoldAmount;

    private volatile G2sMeterValue currentTheoHoldAmount;

    @Override
    public void clearCriteria()
    {
        currentTheoHoldAmount = G2sMeterValue.ZERO;
    }

    public TheoreticalWinAmountCriteria(final G2sMeterValue theoHoldAmount)
    {
        ValidateUtils.notNull(theoHoldAmount);
        this.theoHoldAmount = theoHoldAmount;
        currentTheoHoldAmount = G2sMeterValue.ZERO;
    }

    public G2sMeterValue getTheoHoldAmount()
    {
        return theoHoldAmount;
    }

    @Override
    public boolean isCriteriaMet(final EgmId egmId)
    {
        return currentTheoHoldAmount
                .greaterThanOrEqualTo(theoHoldAmount);
    }

    @Override
    public String toString()
    {
        return "TheoreticalWinAmountCriteria( " +
                "theoHoldAmt=$" + theoHoldAmount.format() +
                ", currentTheoHoldAmt=$" + currentTheoHoldAmount.format() +
                " )";
    }

    @Override
    public void update(final EgmId egmId, final BonusingUpdate update)
    {
        // Example: with a $50 threshold, reports of $40 and then $60 make the criteria met, but a
        // later $30 report makes it unmet again.
        currentTheoHoldAmount = update.getTheoHoldAmount();
    }
}
