/*
 * Bonus host algorithm for observed mode. initAlgorithm reports success without sending anything,
 * one IgtSbxObservedBonusCommandHandler is registered for commands, and getBusinessLogicMain
 * supplies no business logic object.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

/**
 * <p>The implementation class for an IGT SBX observed bonus algorithm.</p>
 */
public class IgtSbxObservedBonusAlgorithm extends BonusAlgorithm
{
    //	------------------------------------------------
    //	INITIALISATION
    //	------------------------------------------------

    public IgtSbxObservedBonusAlgorithm(final BonusAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);
    }

    //	------------------------------------------------
    //	INITIALISATION
    //	------------------------------------------------

    public boolean initAlgorithm()
    {
        // Always true, so startup cannot fail at this step; no device commands are sent from here.
        return true;
    }

    public String toString()
    {
        return IgtSbxObservedBonusAlgorithm.class.getSimpleName() + "( " + super.toString() + " )";
    }

    //	------------------------------------------------
    //	FETCH HANDLERS
    //	------------------------------------------------

    @Override
    protected void registerCommandHandlers()
    {
        // The handler gets only the algorithm; no service APIs are involved in this variant.
        registerCommandHandler(new IgtSbxObservedBonusCommandHandler(this));
    }

    @Override
    public synchronized BusinessLogic<BonusAlgorithmConfig> getBusinessLogicMain()
    {
        // Returns null on every call, so any caller of this override must cope with having no
        // business logic.
        return null;
    }
}
