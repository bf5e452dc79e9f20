/*
 * Game play algorithm variant that supplies its own command handler, does no startup work and
 * offers no main business logic.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxDocumentedGamePlayAlgorithm extends GamePlayAlgorithm {

    public IgtSbxDocumentedGamePlayAlgorithm(final GamePlayAlgorithmConfig config,
                                             final CoreSmartHostEgm smartEgm) {
        super(config, smartEgm);
    }

    @Override
    public BusinessLogic<GamePlayAlgorithmConfig> getBusinessLogicMain() {
        // Returns null instead of a business logic object, so callers get no main logic from this
        // class.
        return null;
    }

    @Override
    public boolean initAlgorithm() {
        // Reports success at once, without sending any command to game play devices.
        return true;
    }

    @Override
    public String toString() {
        return ("IgtSbxDocumentedGamePlayAlgorithm(" + " " + super.toString() + " )");
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedGamePlayCommandHandler(this));
    }

}
