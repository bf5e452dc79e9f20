/*
 * Gathers what an EGM state manager needs from its host: device manager, EGM id, executor, master
 * command handler, current data-model state, plus lock management.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.DeviceManager;

import uber.prime.concurrent.ExecutorUtil;

public interface EgmStateManagerSource
	extends LockManagerSource
{
	DeviceManager getDeviceManager();

	EgmId getEgmId();

	ExecutorUtil.UberExecutorService getExecutorService();

	MasterCommandHandler getMasterCommandHandler();

	EgmDataModelState getState();
}
