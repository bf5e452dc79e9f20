/*
 * Base for RatingRecord implementations that reports carded play unless a subclass overrides
 * isUncarded.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

public abstract class RatingRecordSkeleton
        extends GamePlayInfoSkeleton
        implements RatingRecord
{
    protected RatingRecordSkeleton()
    {}

    @Override
    public boolean isUncarded()
    {
        return false;
    }
}
