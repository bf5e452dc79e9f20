/*
 * A voucher algorithm variant that swaps in its own initializer and command handler and otherwise
 * keeps the base voucher behaviour. Initialization is the initializer's result alone, and the
 * handler is built with this algorithm and the voucher database API taken from the base class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedVoucherAlgorithm extends VoucherAlgorithm {

	@ClassUtil.NewInstanceConstructor
	public IgtSbxDocumentedVoucherAlgorithm(final IgtSbxDocumentedVoucherAlgorithmConfig config, final CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public IgtSbxDocumentedVoucherAlgorithmConfig getConfig() {
		// The cast relies on the constructor accepting only this config type and passing it up to
		// the base class.
		return (IgtSbxDocumentedVoucherAlgorithmConfig) super.getConfig();
	}

	@Override
	public boolean initAlgorithm() {
		return (new IgtSbxDocumentedVoucherAlgorithmInitializer(this)).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxDocumentedVoucherAlgorithm( " + super.toString() + " )";
	}
	
	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new IgtSbxDocumentedVoucherCommandHandler(this, getVoucherDatabaseApi()));
	}

}
