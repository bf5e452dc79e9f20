package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.utils.ValidateUtils;

/***
 * Defines the current bonus configuration for a set of slot machines.  For simplicity it is assumed that each slot machine
 * has the same type of configuration.
 */
public final class BonusingConfig
{
    /**
     * Both parts are required; the same criteria instance holds progress for all EGMs this config
     * covers.
     */
    private final BonusCriteria criteria;
    private final BonusPrize prize;

    public BonusingConfig(final BonusCriteria criteria, final BonusPrize prize)
    {
        ValidateUtils.notNull(criteria);
        ValidateUtils.notNull(prize);
        this.criteria = criteria;
        this.prize = prize;
    }

    public void clearCriteria()
    {
        criteria.clearCriteria();
    }

    public BonusCriteria getCriteria()
    {
        return criteria;
    }

    public BonusPrize getPrize()
    {
        return prize;
    }

    public boolean isCriteriaMet(final EgmId egmId)
    {
        return criteria.isCriteriaMet(egmId);
    }

    @Override
    public String toString()
    {
        return "BonusingConfig( criteria=" + criteria +
                ", prize=" + prize +
                " )";
    }

    /**
     * Only the criteria are updated; the prize never changes.
     */
    public void update(final EgmId egmId, final BonusingUpdate update)
    {
        criteria.update(egmId, update);
    }
}
