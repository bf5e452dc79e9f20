/*
 * Marks the end of the primary game: it moves the play's recall log entry to the
 * primary-game-ended state with the current primary win, then raises the matching event tied to
 * that entry's transaction id. It always returns an empty success, so the skeleton goes on to the
 * next step.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ValidateUtils;

public class PrimaryGameEnded extends PlayGameStepSkeleton
{
    public PrimaryGameEnded(final PlayGameContext context, final ModernLogger logger)
    {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute()
    {
        // The device lookup is checked here; an exception thrown by the check is caught by the
        // skeleton and turned into an error result.
        GamePlayDevice gamePlayDevice = ValidateUtils.notNull(getGamePlayDevice());
        GamePlayRecallLogEntry logEntry = getLogEntry();

        // The log entry is updated before the event is raised, so the entry already holds the new
        // state and win when the event refers to its transaction.
        logEntry.update(PlayState.PRIMARY_GAME_ENDED, getPrimaryWin());

        // No related devices are passed; the event is tied only to the game-play device and the
        // transaction id.
        getSource().generateEvent(gamePlayDevice, "G2S_GPE105", new AbstractDevice[0], logEntry.getTransactionId());

        // An empty success, with no pull-handle result, lets the skeleton move on to the next
        // step.
        return UberCallResult.newInstance();
    }
}
