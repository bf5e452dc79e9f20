/*
 * Builds the body of a bonus-round dialog. Its two radio buttons choose the criterion, either the
 * dollar amount wagered or the number of games played, and each has its own spinner. A combo box
 * picks one of four prize editor cards. initComponents seeds every control from a BonusingConfig.
 * It selects the matching criterion radio and spinner value, fills each prize card from the
 * config's prize when the types match or from built-in defaults when they do not, and shows the
 * card for the config's prize type. getSelectedCriteria and getSelectedPrize build new objects
 * from the current controls. The enable checkbox only changes the alpha of the values panel, and
 * actionPerformed enables only the spinner whose radio is selected.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.bonus;

import com.caldanix.common.gui.borders.GradientBorderPanel;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;
import com.caldanix.common.gui.panel.PnlCardSwitcher;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.AmountWageredCriteria;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusCriteria;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPointsPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusingConfig;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.ChangeRateOfBonusPointAccumulationPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.CompPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.GamesPlayedCriteria;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.PromoMoneyPrize;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.utils.SystemUtil;

/**
 * The Class PnlBonusConfiguration.
 */
public final class PnlBonusConfiguration extends JPanel implements InterfaceDialogable, ActionListener {

	private static final float ALPHA1 = 1.0f;
	private static final float ALPHA2 = .15f;

	/**
	 * The amount-wagered spinner counts whole dollars, and getSelectedCriteria converts its value
	 * to millicents.
	 */
	private static final long AMOUNT_WAGERED_DEFAULT = 25L;
	private static final long AMOUNT_WAGERED_MAX_VALUE = 100000L;
	private static final long AMOUNT_WAGERED_MIN_VALUE = 0L;

	/**
	 * These strings are used as the combo items, the card keys and the return values of
	 * selectActiveCard, so all three must stay identical.
	 */
	private static final String BONUS_POINTS = "Bonus Points";
	private static final String COMP_AWARD = "Comp Award";
	private static final int DEFAULT_HOST_POINT_AWARD = 100;
	/**
	 * This is the default promo money prize of $10, stored in millicents, which is used when the
	 * config's prize is of another type.
	 */
	private static final G2sMeterValue DEFAULT_PRIZE_VALUE = G2sMeterValue
			.getInstance(G2sMeterValue.Utils.DOLLARS.toMillicents(10));
	private static final int GAMES_PLAYED_DEFAULT = 5;
	private static final int GAMES_PLAYED_MAX_VALUE = 100000;
	private static final int GAMES_PLAYED_MIN_VALUE = 0;

	/** The Constant PREFERRED_SIZE. */
	private static final Dimension PREFERRED_SIZE = new Dimension(350, 250);

	private static final String PROMO_MONEY = "Promo Money";
	private static final String RATE_CHANGE = "Rate Change";
	private static final long serialVersionUID = 1L;

	/** The cards. */
	private PnlCardSwitcher cards;

	/** The enable bonusing. */
	private JCheckBox enableBonusing;

	private JRadioButton jcbAmountWagered;

	private JRadioButton jcbGamesPlayed;

	/** The prizes. */
	private JComboBox<String> prizes;

	private NumericLongSpinner sAmountWagered;
	private NumericIntegerSpinner sGamesPlayed;

	private JXPanel values;

	public PnlBonusConfiguration(final boolean isEnabled, final BonusingConfig config) {
		this.initComponents(isEnabled, config);
	}

	/**
	 * Action event.
	 *
	 * @param e
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Both radio buttons share this handler, and it never reads the event, so initComponents
		// calls it with null to sync the spinners with the radio it seeded.
		this.sAmountWagered.setEnabled(this.jcbAmountWagered.isSelected());
		this.sGamesPlayed.setEnabled(this.jcbGamesPlayed.isSelected());
	}

	@Override
	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Start Bonus Round";
	}

	public BonusCriteria getSelectedCriteria() {

		// The radios are placed in one button group, so at most one is selected. If the config
		// held neither criterion type, neither radio is selected and this method throws.
		if (this.jcbAmountWagered.isSelected()) {
			// The spinner value in whole dollars is passed through DOLLARS.toMillicents before it
			// is wrapped as a meter value.
			return new AmountWageredCriteria(
					G2sMeterValue.getInstance(G2sMeterValue.Utils.DOLLARS.toMillicents(this.sAmountWagered.getCurrentValue())));
		} else if (this.jcbGamesPlayed.isSelected()) {
			return new GamesPlayedCriteria(this.sGamesPlayed.getCurrentValue());
		} else {
			throw new UberRuntimeException("We should never get here");
		}
	}

	public BonusPrize getSelectedPrize() {
		final String selected = (String) this.prizes.getSelectedItem();
		// The combo string is also the card key, so the selected text finds its editor. Only that
		// card's controls feed the result, and edits on hidden cards are ignored.
		final PnlAbstractBonusPrize prize = (PnlAbstractBonusPrize) this.cards.getCard(selected);
		return prize.getPrize();
	}

	@Override
	public String getTitle() {
		return "Bonus Award";
	}

	public boolean isBonusActive() {
		return this.enableBonusing.isSelected();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl() {
		return true;
	}

	/**
	 * Gets the cards.
	 *
	 * @return the cards
	 */
	PnlCardSwitcher getCards() {
		return this.cards;
	}

	/**
	 * Gets the enable bonusing.
	 *
	 * @return the enable bonusing
	 */
	JCheckBox getEnableBonusing() {
		return this.enableBonusing;
	}

	/**
	 * Gets the prizes.
	 *
	 * @return the prizes
	 */
	JComboBox<String> getPrizes() {
		return this.prizes;
	}

	/**
	 * Gets the values.
	 *
	 * @return the values
	 */
	JXPanel getValues() {
		return this.values;
	}

	/**
	 * Each create method follows the same rule: when the config's prize is of the same type, its
	 * values are copied, and otherwise defaults are used. As a result, only the card for the
	 * config's prize type starts from the config, and the others start from defaults.
	 */
	private BonusPointsPrize createBonusPointsPrize(final BonusingConfig config) {
		long defaultHostPointAward = DEFAULT_HOST_POINT_AWARD;
		// This message text is a separate literal and does not change when
		// DEFAULT_HOST_POINT_AWARD does.
		String prizeText = "You have won 100 player points!";

		if (config.getPrize() instanceof BonusPointsPrize) {
			final BonusPointsPrize prize = (BonusPointsPrize) config.getPrize();
			defaultHostPointAward = prize.getHostPointAward();
			prizeText = prize.getPrizeText();
		}

		return new BonusPointsPrize(defaultHostPointAward, prizeText);
	}

	private ChangeRateOfBonusPointAccumulationPrize createChangeRateOfBonusPointAccumulationPrize(final BonusingConfig config) {
		// By default, points accrue at twice the normal rate, which matches the default message
		// text.
		int rateChange = 2;
		String prizeText = "For the next FIVE minutes, you'll earn bonus points TWICE AS FAST!!!";

		if (config.getPrize() instanceof ChangeRateOfBonusPointAccumulationPrize) {
			final ChangeRateOfBonusPointAccumulationPrize prize = (ChangeRateOfBonusPointAccumulationPrize) config.getPrize();
			rateChange = prize.getRateChange();
			prizeText = prize.getPrizeText();
		}

		return new ChangeRateOfBonusPointAccumulationPrize(rateChange, prizeText);
	}

	private CompPrize createCompPrize(final BonusingConfig config) {

		String prizeText = "You have won a free room. Stop by the front desk, anytime!";

		if (config.getPrize() instanceof CompPrize) {
			final CompPrize prize = (CompPrize) config.getPrize();
			prizeText = prize.getPrizeText();
		}

		return new CompPrize(prizeText);
	}

	private PromoMoneyPrize createPromoMoneyPrize(final BonusingConfig config) {
		// By default, the prize is a NON_CASHABLE credit of DEFAULT_PRIZE_VALUE.
		CreditType creditType = CreditType.NON_CASHABLE;
		G2sMeterValue prizeValue = DEFAULT_PRIZE_VALUE;
		String prizeText = "You have won $10 of free play";

		if (config.getPrize() instanceof PromoMoneyPrize) {
			final PromoMoneyPrize prize = (PromoMoneyPrize) config.getPrize();
			creditType = prize.getCreditType();
			prizeValue = prize.getPrize();
			prizeText = prize.getPrizeText();
		}

		return new PromoMoneyPrize(creditType, prizeValue, prizeText);
	}

	/**
	 * Builds the gui.
	 * 
	 * @param active
	 * @param config
	 */
	private void initComponents(final boolean active, final BonusingConfig config) {

		// Any Throwable raised while building is only printed. Construction then returns with
		// every field assigned after the failing step left null.
		try {
			this.setLayout(new BorderLayout());

			this.jcbAmountWagered = new JRadioButton("Amount Wagered $");
			this.jcbAmountWagered.addActionListener(this);

			this.sAmountWagered = new NumericLongSpinner(AMOUNT_WAGERED_DEFAULT, AMOUNT_WAGERED_MIN_VALUE, AMOUNT_WAGERED_MAX_VALUE,
					1L);

			this.jcbGamesPlayed = new JRadioButton("Games Played");
			this.jcbGamesPlayed.addActionListener(this);

			this.sGamesPlayed = new NumericIntegerSpinner(GAMES_PLAYED_DEFAULT, GAMES_PLAYED_MIN_VALUE, GAMES_PLAYED_MAX_VALUE, 1);

			LayoutHelper.placeInButtonGroup(new AbstractButton[] { this.jcbAmountWagered, this.jcbGamesPlayed });

			// This block selects a radio only for the two known criteria types. For any other
			// type, both radios stay unselected and both spinners stay enabled until
			// actionPerformed runs at the end.
			if (config.getCriteria() instanceof GamesPlayedCriteria) {
				this.jcbGamesPlayed.setSelected(true);

				final GamesPlayedCriteria criteria = (GamesPlayedCriteria) config.getCriteria();

				this.sGamesPlayed.setCurrentValue(criteria.getTotalGames());
			} else if (config.getCriteria() instanceof AmountWageredCriteria) {
				final AmountWageredCriteria criteria = (AmountWageredCriteria) config.getCriteria();

				this.jcbAmountWagered.setSelected(true);
				// The stored wager is converted back to whole dollars so that it matches the
				// spinner's unit.
				this.sAmountWagered.setCurrentValue(criteria.getWageredCashableAmount().getValueAsDollars());
			}

			this.values = new JXPanel(new BorderLayout());

			this.values.add(LayoutHelper.pinToNorth(LayoutHelper.addTitledBorderTo("Bonus Criteria",
					LayoutHelper.placeInVerticalGrid(new Component[] { this.jcbAmountWagered, this.sAmountWagered,
							this.jcbGamesPlayed, this.sGamesPlayed }),
					FontFacade.STANDARD_BOLD, Color.blue)), BorderLayout.WEST);

			// The combo's item order sets the order of prize types in the list. Each item must
			// also have a card registered under the same key below.
			this.prizes = new JComboBox<>(new String[] { BONUS_POINTS, COMP_AWARD, PROMO_MONEY, RATE_CHANGE });

			this.cards = new PnlCardSwitcher();

			// Every card is registered and seeded now, so switching prize types keeps each card's
			// edits for as long as the panel lives.
			this.cards.addCardWithPin(BONUS_POINTS, new PnlBonusPointsPrize(this.createBonusPointsPrize(config)));
			this.cards.addCardWithPin(COMP_AWARD, new PnlCompPrize(this.createCompPrize(config)));
			this.cards.addCardWithPin(PROMO_MONEY, new PnlPromoMoneyPrize(this.createPromoMoneyPrize(config)));
			this.cards.addCardWithPin(RATE_CHANGE,
					new PnlChangeRatePrize(this.createChangeRateOfBonusPointAccumulationPrize(config)));

			// A config prize that is null or of an unknown type throws here. The catch below then
			// prints the error, and the panel is never completed.
			final String currentCard = this.selectActiveCard(config);

			// The selection is set before the combo listener is added, so no event fires, and the
			// card is shown directly by the next line.
			this.prizes.setSelectedItem(currentCard);
			this.cards.viewCard(currentCard);

			this.values.add(
					LayoutHelper.addTitledBorderTo("Bonus Prizes", LayoutHelper.pinToTheNorthAndCenter(
							LayoutHelper.addTitledBorderTo("Prize Type", this.prizes), this.cards), FontFacade.STANDARD_BOLD,
							Color.blue),
					BorderLayout.CENTER);

			this.prizes.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// When the user picks another prize type, the card with the same key is shown.
					PnlBonusConfiguration.this.getCards().viewCard((String) PnlBonusConfiguration.this.getPrizes().getSelectedItem());
				}
			});

			this.enableBonusing = new JCheckBox("Enable Bonusing");
			this.enableBonusing.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (PnlBonusConfiguration.this.getEnableBonusing().isSelected()) {
						PnlBonusConfiguration.this.getValues().setAlpha(ALPHA1);
					} else {
						PnlBonusConfiguration.this.getValues().setAlpha(ALPHA2);
					}
				}
			});

			this.add(GradientBorderPanel.wrap(this.enableBonusing, SwingConstants.LEFT), BorderLayout.NORTH);
			this.add(this.values, BorderLayout.CENTER);
			// setSelected fires no ActionEvent, so the alpha is applied directly to match the
			// initial state.
			this.enableBonusing.setSelected(active);
			this.values.setAlpha(active ? ALPHA1 : ALPHA2);
			// Calling the handler with null disables the spinner of the criterion that is not
			// selected. For example, if games played was seeded, the wager spinner is disabled.
			this.actionPerformed(null);

			this.setPreferredSize(PREFERRED_SIZE);
		} catch (final Throwable t) {
			SystemUtil.printStackTrace(t);
		}
	}

	/**
	 * Maps the config's prize class to its card key. The order of the checks matters only if one
	 * prize class extends another.
	 */
	private String selectActiveCard(final BonusingConfig config) {
		if (config.getPrize() instanceof BonusPointsPrize) {
			return BONUS_POINTS;
		} else if (config.getPrize() instanceof CompPrize) {
			return COMP_AWARD;
		} else if (config.getPrize() instanceof PromoMoneyPrize) {
			return PROMO_MONEY;
		} else if (config.getPrize() instanceof ChangeRateOfBonusPointAccumulationPrize) {
			return RATE_CHANGE;
		} else {
			throw new UberRuntimeException("We should never get here");
		}
	}

}
