/*
 * An immutable prize that pairs a non-negative host point award with the prize text.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import uber.prime.utils.ValidateUtils;

/***
 * Defines a bonus prize that awards host points to a player.
 */
public final class BonusPointsPrize
        extends BonusPrize
{
    private final long hostPointAward;

    public BonusPointsPrize(final long hostPointAward, final String prizeText)
    {
        super(prizeText);
        // A zero award is accepted and a negative one fails validation; by this point the
        // superclass has already rejected a null prizeText.
        ValidateUtils.isTrue(hostPointAward >= 0);
        this.hostPointAward = hostPointAward;
    }

    public long getHostPointAward()
    {
        return hostPointAward;
    }

    @Override
    public String toString()
    {
        return "BonusPointsPrize( hostPointAward=" + hostPointAward + " )";
    }
}
