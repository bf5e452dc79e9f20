/*
 * Builds the keno play sequence: the paytable skeleton keeps its paytable validation step and has
 * its generic game-logic step swapped for ExecuteKenoGameLogic.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ExecuteGameLogic;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;

public class PlayPaytableGameKenoV2 extends PlayPaytableGameSkeletonV2 {

    public PlayPaytableGameKenoV2(final SmartEgmCommandHandlerSource source,
            final PullHandleParameters parameters) {
        super(source, parameters);

        replaceStep(ExecuteGameLogic.class, ExecuteKenoGameLogic.class);
    }
}
