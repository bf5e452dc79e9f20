/*
 * Provides the editor card for a promo money prize. It has a credit type combo, limited to
 * NON_CASHABLE and PROMO, and a prize spinner in whole dollars. getPrize reads the selected type,
 * converts the spinner's dollars to millicents and adds the base class's message to build a new
 * PromoMoneyPrize.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.bonus;

import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.PromoMoneyPrize;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.Component;

import javax.swing.JComboBox;

public final class PnlPromoMoneyPrize extends PnlAbstractBonusPrize {

	/** The Constant MAX_CASHABLE_PRIZE. */
	private static final G2sMeterValue MAX_CASHABLE_PRIZE = G2sMeterValue.Utils.DOLLARS.toMillicents(1000);

	private static final long serialVersionUID = 1L;

	private JComboBox<CreditType> creditType;

	private NumericLongSpinner sCashablePrize;

	public PnlPromoMoneyPrize(final PromoMoneyPrize prize) {
		super(prize);

		this.initComponents(prize);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.g2s.scope.gui.main.skins.operator.bonus.PnlAbstractBonusPrize#getPrize()
	 */
	@Override
	public PromoMoneyPrize getPrize() {
		return new PromoMoneyPrize((CreditType) this.creditType.getSelectedItem(),
				G2sMeterValue.Utils.DOLLARS.toMillicents(this.sCashablePrize.getCurrentValue()), this.getBonusPrizeText());
	}

	private void initComponents(final PromoMoneyPrize prize) {
		// The combo opens on the prize's credit type.
		this.creditType = new JComboBox<>(new CreditType[] { CreditType.NON_CASHABLE, CreditType.PROMO });
		// If the prize's credit type is not one of the two items, this non-editable combo keeps
		// its first item, NON_CASHABLE.
		this.creditType.setSelectedItem(prize.getCreditType());

		// The spinner counts whole dollars taken from the prize, so a $10 prize shows as 10.
		// getPrize converts the value back to millicents.
		this.sCashablePrize = new NumericLongSpinner(prize.getPrize().getValueAsDollars(), 0,
				MAX_CASHABLE_PRIZE.getValue(), 1L);

		// Because no constraint is given, the base class's BorderLayout places this grid at
		// CENTER, above the message field.
		this.add(LayoutHelper.placeInVerticalGrid(new Component[] {
				LayoutHelper.addTitledBorderTo("Credit Type", this.creditType),
				LayoutHelper.addTitledBorderTo("Prize $", this.sCashablePrize) }));
	}
}
