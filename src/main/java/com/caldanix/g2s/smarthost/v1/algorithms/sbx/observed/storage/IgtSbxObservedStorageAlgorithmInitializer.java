/*
 * Initializer for the observed storage algorithm whose execute always reports success and does
 * nothing else.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;

public class IgtSbxObservedStorageAlgorithmInitializer
	extends IgtSbxDocumentedAlgorithmInitializerSkeleton
{
	public IgtSbxObservedStorageAlgorithmInitializer(IgtSbxObservedStorageAlgorithm hostAlgorithm)
	{
		super(hostAlgorithm);
	}

	
	@Override
	public boolean execute()
	{
		return true;
	}
}
