/*
 * Shows a list of denomination ranges in a table, with buttons above it to add a range and to
 * toggle the selected range's active flag. The table and this panel share the caller's list, so
 * additions and toggles change that list in place. The table is refreshed after each change. New
 * ranges go through an editor dialog that checks them against the caller's denom map.
 */
package com.caldanix.g2s.scope.gui.main.device.gameplay;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public final class PnlGameDenomRange extends JPanel implements ActionListener {

	/**
	 * Stock button ids resolved by ButtonFacade, used both to create the buttons and to match
	 * event sources in actionPerformed.
	 */
	private static final int BUTTON_ADD = 108;
	private static final int BUTTON_EDIT = 139;
	private static final long serialVersionUID = 1L;
	private final Map<G2sDenomId, G2sDenomId> currentDenoms;
	/**
	 * Owned by the caller and shared with the table, so any change made here shows in both.
	 */
	private final List<GameDenomRangeWrapper> range;
	private PnlBasicTable table;

	public PnlGameDenomRange(final List<GameDenomRangeWrapper> range, final Map<G2sDenomId, G2sDenomId> currentDenoms) {
		this.range = range;
		this.currentDenoms = currentDenoms;
		initComponent();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_ADD)) {
			// Starts from the default values, and is added to the list only if the dialog ends
			// positively.
			GameDenomRangeWrapper r = new GameDenomRangeWrapper();
			// The editor accepts only ranges whose every denom is one of the caller's denoms.
			PnlGameRangeEditor editor = new PnlGameRangeEditor(r, this.currentDenoms);
			DlgGenericDialog dlg = new DlgGenericDialog(editor);
			dlg.loadAndGo(this);
			if (dlg.isResultPositive()) {
				// Must run before add, so the list gets the edited values instead of the defaults.
				editor.retrieveFields();
				this.range.add(r);
				this.table.getTable().fireUpdate();
			}
		} else if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT))
			if (this.table.isSomethingSelected()) {
				GameDenomRangeWrapper r = (GameDenomRangeWrapper) this.table.getTable().getSelectedObject();
				// Flips the active flag instead of opening the editor, which matches the
				// "Enable/Disable" label given to this button.
				r.setActive(!r.isActive());
				this.table.getTable().fireUpdate();
			}
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		// The table rows are the list's wrappers, with columns taken from the annotated getters of
		// GameDenomRangeWrapper.
		this.table = new PnlBasicTable(GameDenomRangeWrapper.class, this.range);
		add(LayoutHelper.makeButtonPanel(new Component[] { ButtonFacade.getStockButtonById(BUTTON_ADD, this),
				ButtonFacade.getStockButtonById(BUTTON_EDIT, this, "Enable/Disable") }), BorderLayout.NORTH);
		add(this.table, BorderLayout.CENTER);
	}
}
