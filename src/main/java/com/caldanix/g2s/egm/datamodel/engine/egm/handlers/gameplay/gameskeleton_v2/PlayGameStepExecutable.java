/*
 * Contract for one game-play step: run once and report success or an error.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;

import uber.prime.types.UberCallResult;

public interface PlayGameStepExecutable
{
    UberCallResult<SmartEgm.PullHandleSimpleResult> execute();
}
