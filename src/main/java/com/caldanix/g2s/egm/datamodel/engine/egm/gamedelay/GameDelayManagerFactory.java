/*
 * Builds a GameDelayManager either from a GameDelayManagerSource or directly from a SmartEgmImpl.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmImpl;

public interface GameDelayManagerFactory
{
    GameDelayManager getGameDelayManager(GameDelayManagerSource source);

    GameDelayManager getGameDelayManager(SmartEgmImpl egm);
}
