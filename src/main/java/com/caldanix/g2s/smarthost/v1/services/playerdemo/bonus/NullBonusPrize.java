package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

/***
 * The prize given when nothing was won: no G2S traffic is sent for it.
 */
public final class NullBonusPrize
        extends BonusPrize
{
    /**
     * A new instance each time; test by type, not by reference.
     */
    public NullBonusPrize()
    {
        super("");
    }

    @Override
    public String toString()
    {
        return "NullBonusPrize()";
    }
}
