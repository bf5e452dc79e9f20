/*
 * Builds the poker play sequence: the paytable skeleton keeps its paytable validation step and has
 * its generic game-logic step swapped for ExecutePokerGameLogic.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ExecuteGameLogic;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;

@SuppressWarnings("nls")
public class PlayPaytableGamePokerV2 extends PlayPaytableGameSkeletonV2 {
    public PlayPaytableGamePokerV2(final SmartEgmCommandHandlerSource source,
            final PullHandleParameters parameters) {
        super(source, parameters);

        replaceStep(ExecuteGameLogic.class, ExecutePokerGameLogic.class);
    }
}
