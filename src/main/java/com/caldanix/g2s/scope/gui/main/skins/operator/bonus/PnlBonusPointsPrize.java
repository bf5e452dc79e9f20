/*
 * Provides the editor card for a bonus points prize. A spinner from 0 to 1000 points sits in the
 * centre, above the base class's message field, and getPrize combines the spinner's value with
 * that message into a new BonusPointsPrize.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.bonus;

import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPointsPrize;

import java.awt.BorderLayout;

public final class PnlBonusPointsPrize extends PnlAbstractBonusPrize {

	private static final int MAX_BONUS_POINTS = 1000;

	private static final long serialVersionUID = 1L;

	private NumericLongSpinner sBonusPoints;

	public PnlBonusPointsPrize(final BonusPointsPrize prize) {
		super(prize);

		// This call runs after super, which has already created the message field at SOUTH. The
		// spinner is added at CENTER here.
		this.initComponents(prize);
	}

	public long getBonusPoints() {
		return this.sBonusPoints.getCurrentValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.g2s.scope.gui.main.skins.operator.bonus.PnlAbstractBonusPrize#getPrize()
	 */
	@Override
	public BonusPointsPrize getPrize() {
		return new BonusPointsPrize(this.sBonusPoints.getCurrentValue(), this.getBonusPrizeText());
	}

	private void initComponents(final BonusPointsPrize prize) {

		// The spinner opens on the prize's host point award, for example 100 for the default
		// prize.
		this.sBonusPoints = new NumericLongSpinner(prize.getHostPointAward(), 0, MAX_BONUS_POINTS, 1);

		this.add(LayoutHelper.addTitledBorderTo("Bonus Points", this.sBonusPoints), BorderLayout.CENTER);
	}
}
