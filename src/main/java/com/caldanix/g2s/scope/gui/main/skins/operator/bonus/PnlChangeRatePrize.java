/*
 * Provides the editor card for a prize that changes the rate at which bonus points accumulate. An
 * integer spinner from 0 to 1000 holds the rate change, and getPrize pairs its value with the base
 * class's message to build a new prize.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.bonus;

import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.ChangeRateOfBonusPointAccumulationPrize;

import java.awt.BorderLayout;

public final class PnlChangeRatePrize extends PnlAbstractBonusPrize {

	private static final int MAX_RATE_CHANGE = 1000;

	private static final long serialVersionUID = 1L;

	private NumericIntegerSpinner sRateChange;

	public PnlChangeRatePrize(final ChangeRateOfBonusPointAccumulationPrize prize) {
		super(prize);

		this.initComponents(prize);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.g2s.scope.gui.main.skins.operator.bonus.PnlAbstractBonusPrize#getPrize()
	 */
	@Override
	public ChangeRateOfBonusPointAccumulationPrize getPrize() {
		return new ChangeRateOfBonusPointAccumulationPrize(
				this.sRateChange.getCurrentValue(), this.getBonusPrizeText());
	}

	private void initComponents(final ChangeRateOfBonusPointAccumulationPrize prize) {

		// The spinner is seeded from the prize's rate change, which is 2 for the default prize
		// built by PnlBonusConfiguration.
		this.sRateChange = new NumericIntegerSpinner(prize.getRateChange(), 0, MAX_RATE_CHANGE, 1);

		this.add(LayoutHelper.addTitledBorderTo("Rate Change", this.sRateChange), BorderLayout.CENTER);
	}
}
