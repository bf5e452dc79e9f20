/*
 * Storage algorithm variant that supplies no main business logic. Its initialization result is
 * exactly what a new observed storage initializer's execute returns.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedStorageAlgorithm
	extends StorageAlgorithm
{
	public IgtSbxObservedStorageAlgorithm(StorageAlgorithmConfig config, CoreSmartHostEgm egm)
	{
		super(config, egm);
	}

	
	@Override
	public BusinessLogic<StorageAlgorithmConfig> getBusinessLogicMain()
	{
		return null;
	}
	
	
	
	@Override
	public boolean initAlgorithm()
	{
		// A fresh initializer is built on every call, and its result is returned directly.
		return new IgtSbxObservedStorageAlgorithmInitializer(this).execute();
	}
	
	
	@Override
	public String toString()
	{
		return "IgtSbxObservedStorageAlgorithm( " + super.toString() + " )";
	}
}
