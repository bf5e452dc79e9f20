/*
 * Base for SessionRecord implementations that supplies fixed defaults, so subclasses override only
 * the values they actually report.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

public abstract class SessionRecordSkeleton
        extends GamePlayInfoSkeleton
        implements SessionRecord
{
    protected SessionRecordSkeleton()
    {}

    @Override
    public String getBasePoints()
    {
        // Defaults are numeric strings: zero base, extra and total points, current hot level 1,
        // maximum hot level 0, and a wagered amount of 0.00.
        return "0";
    }

    @Override
    public String getCurrentHotLevel()
    {
        return "1";
    }

    @Override
    public String getExtraPoints()
    {
        return "0";
    }

    @Override
    public String getMaxHotLevel()
    {
        return "0";
    }

    @Override
    public String getTotalPoints()
    {
        return "0";
    }

    @Override
    public String getWageredCashableAmt()
    {
        return "0.00";
    }

    /**
     * Defaults to carded play, the same default that RatingRecordSkeleton uses.
     */
    @Override
    public boolean isUncarded()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "SessionRecordSkeleton()";
    }
}
