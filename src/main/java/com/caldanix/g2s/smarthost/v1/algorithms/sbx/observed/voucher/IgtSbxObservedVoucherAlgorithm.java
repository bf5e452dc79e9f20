/*
 * Voucher algorithm variant that narrows getConfig to its own config type. It initializes through
 * a new voucher initializer and registers one command handler, built with the base's voucher
 * database API.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedVoucherAlgorithm
	extends VoucherAlgorithm
{
	public IgtSbxObservedVoucherAlgorithm(IgtSbxObservedVoucherAlgorithmConfig config, CoreSmartHostEgm egm)
	{
		super(config, egm);
	}

	
	@Override
	public IgtSbxObservedVoucherAlgorithmConfig getConfig()
	{
		return (IgtSbxObservedVoucherAlgorithmConfig)(super.getConfig());
	}
	
	
	
	@Override
	public boolean initAlgorithm()
	{
		// Success depends only on the initializer setting the voucher state of each voucher
		// device.
		return new IgtSbxObservedVoucherAlgorithmInitializer(this).execute();
	}
	
	
	
	@Override
	public String toString()
	{
		return "IgtSbxObservedVoucherAlgorithm( " + super.toString() + " )";
	}
	
	
	
	@Override
	protected void registerCommandHandlers()
	{
		// The handler receives the database API from the base at registration time.
		registerCommandHandler(new IgtSbxObservedVoucherCommandHandler(this, getVoucherDatabaseApi()));
	}
}
