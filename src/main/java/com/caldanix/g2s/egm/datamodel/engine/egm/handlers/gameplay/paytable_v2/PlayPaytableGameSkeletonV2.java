/*
 * Base for paytable play sequences. It takes the standard play skeleton and swaps its generic
 * validation step for ValidatePaytableGame. Each subclass shown calls this constructor first, then
 * swaps in its own game-logic step.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.PlayGameSkeletonV2;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ValidatePlayGame;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;

public abstract class PlayPaytableGameSkeletonV2 extends PlayGameSkeletonV2 {

    public PlayPaytableGameSkeletonV2(final SmartEgmCommandHandlerSource source, final PullHandleParameters parameters) {
        super(source, parameters);

        replaceStep(ValidatePlayGame.class, ValidatePaytableGame.class);
    }
}
