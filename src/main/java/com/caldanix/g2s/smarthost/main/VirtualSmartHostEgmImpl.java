package com.caldanix.g2s.smarthost.main;

import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmSkeleton;

/**
 * A virtual EGM built on the SmartHost EGM skeleton.
 *
 */
public final class VirtualSmartHostEgmImpl extends SmartHostEgmSkeleton {

	/**
	 * Builds the VirtualSmartHostEgmImpl
	 *
	 * @param config
	 * @param remoteUrl
	 */
	public VirtualSmartHostEgmImpl(//
			final SmartHostEgmConfig config, final String remoteUrl) {
		// All behaviour comes from SmartHostEgmSkeleton; this class only adds its toString label.
		super(config, remoteUrl);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "VirtualSmartHostEgm" + "(" + " " + super.toString() + " " + ")";
	}

}
