package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

/***
 * Defines a bonus prize that is comped on to a player.
 */
public final class CompPrize
        extends BonusPrize
{
    public CompPrize(final String prizeText)
    {
        super(prizeText);
    }

    @Override
    public String toString()
    {
        // Holds only text; the whole prize is the description.
        return "CompPrize( " +
                "prizeText=" + getPrizeText() +
                " )";
    }
}
