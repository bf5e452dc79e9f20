/*
 * GameDelay calls back here when its period or a game ends.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

public interface GameDelayCommandHandler
{
    void delayPeriodEnded(GameDelay delayCommand);

    void gameCycleEnded(GameDelay delayCommand);
}
