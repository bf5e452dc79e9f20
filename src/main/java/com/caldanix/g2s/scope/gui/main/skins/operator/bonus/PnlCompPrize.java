/*
 * Provides the editor card for a comp prize, which has no controls beyond the base class's message
 * field. getPrize wraps the current text in a new CompPrize.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.bonus;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.CompPrize;

public class PnlCompPrize extends PnlAbstractBonusPrize {

	private static final long serialVersionUID = 1L;

	public PnlCompPrize(final CompPrize prize) {
		super(prize);
		this.initComponents();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.g2s.scope.gui.main.skins.operator.bonus.PnlAbstractBonusPrize#getPrize()
	 */
	@Override
	public BonusPrize getPrize() {
		return new CompPrize(this.getBonusPrizeText());
	}

	private void initComponents() {
	}
}
