package com.caldanix.g2s.scope.gui.main.database.progressive;

import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase;
import com.caldanix.gsa.common.gui.progressives.ProgressiveDatabaseManagement;

import java.math.BigDecimal;

/**
 * GUI view of one level record of a progressive group. All getters read the wrapped record
 * directly.
 */
public class LocalProgressiveLevelImpl implements ProgressiveDatabaseManagement.ProgressiveLevel
{
    /**
     * The wrapped record is shared, not copied, so every getter shows its current state.
     */
    private final ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl level;

    public LocalProgressiveLevelImpl( ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl level ) {
        this.level = level;
    }

    /**
     * Creates a level bound to the group but not yet in it; the group holds it once it is added.
     */
    public LocalProgressiveLevelImpl( ProgressivesDatabase.ProgressiveGroupRecord group, int levelId, long currentValue ) {
        // Only the id and current value are given. The other fields keep whatever the two-argument
        // record constructor sets.
        this.level = group.new ProgressiveLevelInfoImpl( levelId, currentValue );
    }

    /**
     * This returns the wrapped record itself, so changes made through it change what this view's
     * getters return.
     */
    public ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl getProgressivelevel()
    {
        return level;
    }

    @Override
    public int getLevelId()
    {
        return level.getLevelId();
    }

    @Override
    public long getCurrentValue()
    {
        return level.getCurrentValue();
    }

    @Override
    public long getResetValue()
    {
        return level.getResetValue();
    }

    @Override
    public BigDecimal getContributionPercentage()
    {
        return level.getContributionPercentage();
    }

    @Override
    public long getHighDenomId()
    {
        return level.getHighDenomId();
    }

    @Override
    public int getHighNumberOfCredits()
    {
        return level.getHighNumberOfCredits();
    }

    @Override
    public long getHighOdds()
    {
        return level.getHighOdds();
    }

    @Override
    public long getLowDenomId()
    {
        return level.getLowDenomId();
    }

    @Override
    public int getLowNumberOfCredits()
    {
        return level.getLowNumberOfCredits();
    }

    @Override
    public long getLowOdds()
    {
        return level.getLowOdds();
    }
}
