/*
 * Accumulates the cashable wager amount from each BonusingUpdate into a running total and reports
 * the criteria met once that total reaches the configured threshold. The total is not kept per
 * machine: update and isCriteriaMet ignore the EgmId, so wagers from every EGM add to one sum, and
 * clearCriteria resets that sum to zero.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import uber.prime.utils.ValidateUtils;

/***
 * Defines the criteria of wagering X amount of cashable money.
 */
public final class AmountWageredCriteria
        extends BonusCriteria
{
    private final G2sMeterValue wageredCashableAmount;

    private volatile G2sMeterValue currentWageredCashableAmount;

    @Override
    public void clearCriteria()
    {
        currentWageredCashableAmount = G2sMeterValue.ZERO;
    }

    public AmountWageredCriteria(final G2sMeterValue wageredCashableAmount)
    {
        ValidateUtils.notNull(wageredCashableAmount);
        this.wageredCashableAmount = wageredCashableAmount;
        currentWageredCashableAmount = G2sMeterValue.ZERO;
    }

    public G2sMeterValue getWageredCashableAmount()
    {
        return wageredCashableAmount;
    }

    @Override
    public boolean isCriteriaMet(final EgmId egmId)
    {
        return currentWageredCashableAmount
                .greaterThanOrEqualTo(wageredCashableAmount);
    }

    @Override
    public String toString()
    {
        return "AmountWageredCriteria( " +
                "wageredCashableAmount=$" + wageredCashableAmount.format() +
                ", currentValue=$" + currentWageredCashableAmount.format() +
                " )";
    }

    @Override
    public void update(final EgmId egmId, final BonusingUpdate update)
    {
        // Example: with a $20 threshold, updates of $5, $10 and $5 bring the total to $20, and
        // greaterThanOrEqualTo then reports the criteria met.
        currentWageredCashableAmount = currentWageredCashableAmount
                .addTo(update.getWagerCashableAmount());
    }
}
