/*
 * Voucher command handler for the observed algorithm that keeps the base handling of issue-voucher
 * requests and supplies an empty event subscription filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucher;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class IgtSbxObservedVoucherCommandHandler
	extends VoucherCommandHandler
{
	public IgtSbxObservedVoucherCommandHandler(
			IgtSbxObservedVoucherAlgorithm hostAlgorithm,
			VoucherDatabaseServiceApi voucherDatabaseApi)
	{
		super(hostAlgorithm, voucherDatabaseApi);
	}


	@Override
	public void voucherIssueVoucher(VoucherDevice device, G2sCommsManager commsManager, VoucherIssueVoucher commandData)
	{
		// Delegates unchanged, so issue-voucher behaviour is exactly the base handler's.
		super.voucherIssueVoucher(device, commsManager, commandData);
	}

	
	
	// ** Filter **
	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		// A fresh, empty set, so this handler contributes no event subscription filters of its
		// own.
		return new EventSubscriptionFilterSet();
	}

}
