/*
 * Supplies the dialog content for editing one denomination range, with spinners for minimum,
 * maximum and interval and an active combo box, all seeded from the wrapper. validateControl
 * checks the spinner values, and retrieveFields copies the controls back into the wrapper, so the
 * caller runs retrieveFields only after the dialog closes positively. Validation expands the range
 * into its full series of denoms and requires each one to be a key in the caller's map.
 */
package com.caldanix.g2s.scope.gui.main.device.gameplay;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.CollectionUtil;

public class PnlGameRangeEditor extends JPanel implements InterfaceDialogable {

	private static final long serialVersionUID = 1L;
	private JComboBox<Boolean> active;
	/**
	 * Only its keys are looked up, as the set of denoms the range may produce.
	 */
	private final Map<G2sDenomId, G2sDenomId> currentDenoms;
	private NumericLongSpinner interval;
	private NumericLongSpinner max;
	private NumericLongSpinner min;
	private final GameDenomRangeWrapper range;

	public PnlGameRangeEditor(final GameDenomRangeWrapper range, final Map<G2sDenomId, G2sDenomId> currentDenoms) {
		this.range = range;
		this.currentDenoms = currentDenoms;
		initComponent();
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Save";
	}

	public String getTitle() {
		return "Game Denom Range";
	}

	/**
	 * Writes all four values straight into the shared wrapper, with no checks of its own.
	 */
	public void retrieveFields() {
		this.range.setActive((Boolean) this.active.getSelectedItem());
		this.range.setMin(this.min.getCurrentValue());
		this.range.setMax(this.max.getCurrentValue());
		this.range.setInterval(this.interval.getCurrentValue());
	}

	/**
	 * At the first rule that fails, shows an error alert and returns false; returns true only when
	 * every rule passes.
	 */
	public boolean validateControl() {
		if (this.interval.getCurrentValue() <= 0) {
			DialogFacade.alertError(this, "The 'Interval' value must be greater than 0.", "Invalid Value");
			return false;
		}
		// Builds the series min, min+interval, and so on up to max; for example, min 50000, max
		// 90000 and interval 25000 give 50000 and 75000.
		Map<Long, Long> expansion = CollectionUtil.newTreeMap("expansion", Long.class);
		for (long ii = this.min.getCurrentValue(); ii <= this.max.getCurrentValue(); ii = ii
				+ this.interval.getCurrentValue())
			expansion.put(ii, ii);

		// Fails when min equals max (one entry) or when min is above max (no entries).
		if (expansion.size() < 2) {
			DialogFacade.alertError(this,
					"The range is invalid, there must be at least 2 denominations in the series.", "Invalid Range");
			return false;
		}
		// In the example above, 90000 is not in the series, so it is rejected here; 50000 to
		// 100000 by 25000 passes.
		if (!(expansion.get(this.max.getCurrentValue()) != null)) {
			DialogFacade.alertError(this, "The range is invalid, max value must be included in the range.",
					"Invalid Range");
			return false;
		}
		// Each denom in the series must be in the map, looked up by a denom id built from its
		// value.
		for (Long s : expansion.values())
			if (this.currentDenoms.get(G2sDenomId.getInstance(s)) == null) {
				DialogFacade.alertError(this, "Invalid denom defined by range : " + s
						+ "\nDenom is not supported by EGM.", "Invalid Denom");
				return false;
			}

		return true;
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		// Only TRUE and FALSE can be chosen.
		this.active = new JComboBox<>(new Boolean[] { Boolean.TRUE, Boolean.FALSE });
		this.active.setSelectedItem(this.range.isActive());
		this.active.setName("Active : ");
		// The spinner bounds keep min and max non-negative and interval at least 1, each with a
		// step of 1.
		this.min = new NumericLongSpinner(this.range.getMin(), 0L,
				Long.MAX_VALUE, 1L);
		this.min.setName("Minimum : ");
		this.max = new NumericLongSpinner(this.range.getMax(), 0L,
				Long.MAX_VALUE, 1L);
		this.max.setName("Maximum : ");
		this.interval = new NumericLongSpinner(this.range.getInterval(), 1L,
				Long.MAX_VALUE, 1L);
		this.interval.setName("Interval : ");
		// The labels shown come from the names set on each control above.
		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
				this.min, this.max, this.interval });

		add(lcp, BorderLayout.CENTER);
	}

}
