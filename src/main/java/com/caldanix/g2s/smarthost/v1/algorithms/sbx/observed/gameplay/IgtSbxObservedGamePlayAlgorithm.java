/*
 * Game-play algorithm for the SBX observed setup. It registers its own command handler and
 * supplies no main business logic. On initialization it runs
 * IgtSbxObservedGamePlayAlgorithmInitializer and passes that boolean result straight back as the
 * init result.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedGamePlayAlgorithm extends GamePlayAlgorithm
{
    public IgtSbxObservedGamePlayAlgorithm(final GamePlayAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);
    }

    @Override
    public BusinessLogic<GamePlayAlgorithmConfig> getBusinessLogicMain()
    {
        // No main business logic object is supplied, so callers receive null.
        return null;
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new IgtSbxObservedGamePlayCommandHandler(this));
    }

    @Override
    public boolean initAlgorithm()
    {
        // A new initializer bound to this algorithm is built on each call; false means a game-play
        // device failed its status step.
        return new IgtSbxObservedGamePlayAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString()
    {
        return "IgtSbxObservedGamePlayAlgorithm( " + super.toString() + " )";
    }
}
