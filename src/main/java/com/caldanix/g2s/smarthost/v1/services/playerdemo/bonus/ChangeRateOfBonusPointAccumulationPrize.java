/*
 * A prize that holds a strictly positive rate change together with the prize text inherited from
 * BonusPrize.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import uber.prime.utils.ValidateUtils;

/***
 * A prize to change the rate of Bonus Point accumulation for a player.
 */
public final class ChangeRateOfBonusPointAccumulationPrize
        extends BonusPrize
{
    private final int rateChange;

    public ChangeRateOfBonusPointAccumulationPrize(
            final int rateChange,
            final String prizeText)
    {
        super(prizeText);
        // Zero and negative rates are rejected, unlike BonusPointsPrize, which accepts a zero
        // award. The superclass has already rejected a null prizeText.
        ValidateUtils.isTrue(rateChange > 0);
        this.rateChange = rateChange;
    }

    public int getRateChange()
    {
        return rateChange;
    }

    @Override
    public String toString()
    {
        return "ChangeRateOfBonusPointAccumulationPrize( " +
                "rateChange=" + rateChange +
                ", prizeText=" + getPrizeText() +
                " )";
    }
}
