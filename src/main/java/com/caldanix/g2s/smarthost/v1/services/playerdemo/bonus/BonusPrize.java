package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import uber.prime.utils.ValidateUtils;

/***
 * Defines a bonus prize that can be delivered to a player.
 */
public abstract class BonusPrize
{
    private final String prizeText;

    protected BonusPrize(final String prizeText)
    {
        // Every prize must carry display text; null is rejected, but an empty string is accepted.
        ValidateUtils.notNull(prizeText);
        this.prizeText = prizeText;
    }

    public String getPrizeText()
    {
        return prizeText;
    }
}
