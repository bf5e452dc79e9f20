/*
 * Builds the odds-driven reel play sequence: the paytable skeleton keeps its paytable validation
 * step and has its generic game-logic step swapped for ExecuteRbgReelsGameLogic.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ExecuteGameLogic;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;

@SuppressWarnings("nls")
public class PlayPaytableRbgGameReelsV2 extends PlayPaytableGameSkeletonV2 {

    public PlayPaytableRbgGameReelsV2(final SmartEgmCommandHandlerSource source,
            final PullHandleParameters parameters) {
        super(source, parameters);

        replaceStep(ExecuteGameLogic.class, ExecuteRbgReelsGameLogic.class);
    }
}
