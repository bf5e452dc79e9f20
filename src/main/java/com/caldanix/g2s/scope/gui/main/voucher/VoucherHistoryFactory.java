/*
 * Builds the Voucher History docking frame, using a fixed title and FRAME_KEY, with a
 * PnlVoucherHistoryTile capped at maxSize.
 */
package com.caldanix.g2s.scope.gui.main.voucher;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.io.Serializable;

import uber.prime.utils.ValidateUtils;

public class VoucherHistoryFactory implements Serializable, InterfaceDockableFrameFactory {

	public static final String FRAME_KEY = "Voucher History";

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public VoucherHistoryFactory(final int maxSize) {
		// Same check as the tile's, so a bad size fails when the factory is built rather than in
		// getInstance.
		ValidateUtils.isTrue(maxSize > 0, "maxSize cannot be zero or less: %d", maxSize);

		this.maxSize = maxSize;
	}

	@Override
	public DockableFrame getInstance() {
		DockableFrame df = new DockableFrame("Voucher History");
		df.setKey(FRAME_KEY);
		// Each call makes a new tile that starts with an empty history and registers its own bus
		// listener.
		df.getContentPane().add(new PnlVoucherHistoryTile(maxSize));
		return df;
	}
}
