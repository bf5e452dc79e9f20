/*
 * A voucher command handler that keeps the base class's issue-voucher handling and changes only
 * the event subscription filter set, replacing it with a new empty one.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucher;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class IgtSbxDocumentedVoucherCommandHandler extends VoucherCommandHandler {

	public IgtSbxDocumentedVoucherCommandHandler(final IgtSbxDocumentedVoucherAlgorithm algorithm, final VoucherDatabaseServiceApi api) {
		super(algorithm, api);
	}

	@Override
	public void voucherIssueVoucher(final VoucherDevice device, final G2sCommsManager commsManager, final VoucherIssueVoucher request) {
		// Passes the whole request to the base handler, so issue-voucher behaviour matches the
		// base class exactly.
		super.voucherIssueVoucher(device, commsManager, request);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		// Replaces the base class's filter set with one that has no entries added.
		return new EventSubscriptionFilterSet();
	}

}
