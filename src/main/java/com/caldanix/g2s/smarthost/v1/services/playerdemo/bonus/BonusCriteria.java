package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import com.caldanix.gsa.g2s.core.types.EgmId;

/***
 * Defines the root of all bonusing criteria.  The bonus criteria defines a prerequisite for the EGM to hit before it
 * delivers the prize to the player.
 */
public abstract class BonusCriteria
{
    /**
     * A criteria object holds progress state and is updated by each bonusing update until it
     * reports met.
     */
    protected BonusCriteria()
    {}

    public abstract void clearCriteria();

    /**
     * Implementations may track progress per EGM or as a single shared total.
     */
    public abstract boolean isCriteriaMet(final EgmId egmId);

    public abstract void update(final EgmId egmId, final BonusingUpdate update);
}
