/*
 * An initializer for the storage algorithm whose execute does no work and always reports success.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;

public class IgtSbxDocumentedStorageAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {
	public IgtSbxDocumentedStorageAlgorithmInitializer(final IgtSbxDocumentedStorageAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		return true;
	}

}
