/*
 * Shows a device's meter-delta subscriptions in an editable table and keeps them in the tile's
 * saved parameters, for the two subclasses to send as a command. The constructor reloads saved
 * entries into list before the table is built over it. The add, remove and edit buttons, and
 * clicks in the table, change list through a modal editor dialog, and each change is followed by
 * table.setList so the view matches. Subclasses read the entries through getMeterDeltaSubList,
 * which saves them back to the parameters before returning a copy.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.customconfig.meterdeltas.PnlG2sMeterDeltaSubscriptionEditor;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscriptionImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

abstract class MeterDeltaSubPanel
extends CommandTilePanel
implements ActionListener, ConvertedToUseFilingCabinet {

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------------------------------------------------------------------

	private static final long serialVersionUID = 1L;

	/**
	 * Applied as the preferred size at the end of initComponents: 550 wide and 600 high.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(550, 600);

	/**
	 * Working list shared with the table; every method that changes it pushes it back with
	 * table.setList.
	 */
	private final List<G2sMeterDeltaSubscriptionImpl> list = CollectionUtil.newArrayList("list");

	/**
	 * Created in initComponents only after restoreList has filled list, so the table opens with
	 * the saved entries.
	 */
	private PnlBasicTable table;

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------------------------

	/** Creates new form MeterDeltaSubPanel */
	protected MeterDeltaSubPanel(
			final AbstractDevice device,
			final Class<? extends AbstractG2SCommand> commandClass) {

		super(device, commandClass);
		this.initComponents();
	}

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Accessor Methods
	// -----------------------------------------------------------------------------------------------------------------------------------

	@Override // ActionListener
	public void actionPerformed(final ActionEvent e) {
		// stock button ids: 108 add, 109 remove, 110 edit
		if (ButtonFacade.isMatch(e.getSource(), 108)) {
			this.addSelected();
		} else if (ButtonFacade.isMatch(e.getSource(), 109)) {
			this.removeSelected();
		} else if (ButtonFacade.isMatch(e.getSource(), 110)) {
			this.editSelected();
		} else {
			// Any other source goes to the superclass, so events the superclass handles still
			// reach it.
			super.actionPerformed(e);
		}
	}

	/**
	 * Starts from a subscription for all device classes and all devices, with the name shown;
	 * cancelling the dialog drops it and leaves list unchanged.
	 */
	protected void addSelected() {
		final G2sMeterDeltaSubscriptionImpl sub =
			new G2sMeterDeltaSubscriptionImpl(DeviceClass.ALL, DeviceId.ALL_DEVICES, "G2S_all");

		final PnlG2sMeterDeltaSubscriptionEditor editor =
			new PnlG2sMeterDeltaSubscriptionEditor(sub, this.getDevice().getSchemaVersion());
		final DlgGenericDialog dialog = new DlgGenericDialog(editor);
		dialog.loadAndGo(this);
		if (dialog.isResultPositive()) {
			editor.applyChanges();
			// The editor's result, not the starting object, is appended at the end of list.
			this.list.add(editor.getG2sMeterDeltaSubscription());
			this.table.setList(this.list);
		}
	}

	/**
	 * With no row selected this returns at once; otherwise it edits the selected entry and, on OK,
	 * puts the edited result back at the same position.
	 */
	protected void editSelected() {
		final G2sMeterDeltaSubscriptionImpl sub =
			(G2sMeterDeltaSubscriptionImpl)this.table.getTable().getSelectedObject();
		if (sub == null) {
			return;
		}

		final PnlG2sMeterDeltaSubscriptionEditor editor =
			new PnlG2sMeterDeltaSubscriptionEditor(sub, this.getDevice().getSchemaVersion());
		final DlgGenericDialog dialog = new DlgGenericDialog(editor);
		dialog.loadAndGo(this);
		if (dialog.isResultPositive()) {
			editor.applyChanges();
			// The selected index is read from the table before the refreshed list is pushed back.
			// For example, editing index 2 of four entries removes it and inserts the edit at 2,
			// so the order is kept.
			this.list.remove(this.table.getTable().getSelectedIndex());
			this.list.add(this.table.getTable().getSelectedIndex(), editor.getG2sMeterDeltaSubscription());
			this.table.setList(this.list);
		}
	}

	/**
	 * Saves the parameters as a side effect on every call, then returns a new list typed to the
	 * interface, so changes to the result do not reach list.
	 */
	protected List<G2sMeterDeltaSubscription> getMeterDeltaSubList() {
		saveList();

		final List<G2sMeterDeltaSubscription> result = CollectionUtil.newArrayList("result");

		result.addAll(this.list);

		return result;
	}

	/**
	 * Only acts after the delete question is confirmed. List.remove(Object) drops the first entry
	 * equal to the selected object.
	 */
	protected void removeSelected() {
		if (DialogFacade.askDeleteQuestion(this)) {
			final Object selected = this.table.getTable().getSelectedObject();
			this.list.remove(selected);
			this.table.setList(this.list);
		}
	}

	/**
	 * Sorts the keys as strings and parses each value into a subscription, appending it to list.
	 * Keys written by saveList are zero-padded to two digits, so "00", "01" … "10" come back in
	 * the order they were saved.
	 */
	protected void restoreList() {
		final Map<String, String> params = this.getParamsAsMap();
		final List<String> keys = new ArrayList<>(params.keySet());
		Collections.sort(keys);
		for (final String key : keys) {
			this.list.add(new G2sMeterDeltaSubscriptionImpl(params.get(key)));
		}
	}

	/**
	 * Builds one parameter per subscription, keyed by its position and holding its toString()
	 * text, then hands the map over and saves. Three entries give keys "00", "01" and "02".
	 */
	protected void saveList() {
		final Map<String, String> params = CollectionUtil.newMap("params", String.class);
		int counter = 0;
		for (final G2sMeterDeltaSubscription sub : this.list) {
			// The post-increment makes the first key "00", and restoreList's string sort relies on
			// that padding.
			params.put(TextUtil.format("%02d", counter++), sub.toString());
		}

		this.setParamValues(params);
		this.saveParams();
	}

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Private Methods
	// -----------------------------------------------------------------------------------------------------------------------------------

	private void initComponents() {
		this.setLayout(new BorderLayout());

		// The stock button panel is built with this panel passed in. actionPerformed matches its
		// buttons by the stock ids noted there.
		final ButtonPanel tableControl = LayoutHelper.makeStockButtonPanel(this);

		// Must come before the table is created, because the table is built over list.
		this.restoreList();
		this.table = new PnlBasicTable(G2sMeterDeltaSubscriptionImpl.class, this.list);
		// Any click in the table opens the editor for the current selection. A click that leaves
		// nothing selected does nothing, because editSelected returns on null.
		this.table.getTable().setMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				MeterDeltaSubPanel.this.editSelected();
			}
		});

		// The buttons and the table are pinned together in one component placed in the NORTH
		// region.
		this.add(LayoutHelper.pinToTheNorthAndCenter(tableControl, this.table), BorderLayout.NORTH);

		this.setPreferredSize(DEFAULT_PREFERRED_SIZE);
	}
}
