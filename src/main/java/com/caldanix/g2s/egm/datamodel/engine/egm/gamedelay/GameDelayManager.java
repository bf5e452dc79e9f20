/*
 * Operations a game delay manager adds to ManagerOfService and UberCollection: set a GameDelay,
 * skip one by device, restart, and wait.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import uber.core.types.ManagerOfService;
import uber.prime.types.UberCollection;

public interface GameDelayManager extends ManagerOfService, UberCollection
{
    void restartGameDelay();

    void setGameDelay(GameDelay delayCommand);

    void skipGameDelay(G2sDeviceIdentifier device);

    void waitForGameDelay();
}
