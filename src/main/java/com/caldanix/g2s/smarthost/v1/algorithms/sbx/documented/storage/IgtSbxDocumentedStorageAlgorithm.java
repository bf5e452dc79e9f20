/*
 * A storage algorithm variant that keeps the base storage behaviour and replaces initialization
 * with its own initializer. Its initAlgorithm returns only what that initializer's execute
 * reports.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedStorageAlgorithm extends StorageAlgorithm {
	@ClassUtil.NewInstanceConstructor
	public IgtSbxDocumentedStorageAlgorithm(final StorageAlgorithmConfig config, final CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public BusinessLogic<StorageAlgorithmConfig> getBusinessLogicMain() {
		return null;
	}

	@Override
	public boolean initAlgorithm() {
		// The initializer receives only this algorithm, and its result is the whole initialization
		// outcome.
		return (new IgtSbxDocumentedStorageAlgorithmInitializer(this)).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxDocumentedStorageAlgorithm( " + super.toString() + " )";
	}

}
