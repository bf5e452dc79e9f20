/*
 * Shows the comm-config hosts in a table with Edit and Clear Host buttons and opens PnlHostEditor
 * dialogs for them. It edits the caller's host list and device list in place. The host with index
 * 0 is treated as the EGM host: it cannot be edited or cleared, and its can-mod-remote flag
 * decides what editors pass when they create devices. After an edit or clear changes devices, the
 * parent's update is called.
 */
package com.caldanix.g2s.scope.gui.main.device.commconfig;

import com.jidesoft.swing.JideButton;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.gsa.g2s.devices.host.RgsCommHostDataModel.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.devices.host.RgsHost;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PnlHostTable extends JPanel implements ActionListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared with the parent and changed in place by editors and by Clear Host.
	 */
	private final List<RgsCommConfigDevice> deviceList;

	/**
	 * Found once at construction; when no host has index 0 it is null and isEgmCanModRemote
	 * returns false.
	 */
	private final RgsHost egmHost;

	private final List<RgsHost> hostList;

	private PnlBasicTable hostTable;

	private JideButton jbutClear;

	private JideButton jbutEdit;

	private final InterfaceSetCommChange parent;

	public PnlHostTable(final List<RgsCommConfigDevice> deviceList, final List<RgsHost> hostList, final InterfaceSetCommChange parent) {
		this.hostList = hostList;
		// hostList must already be assigned, since getEgmHost reads it through getList.
		this.egmHost = getEgmHost();
		this.deviceList = deviceList;
		this.parent = parent;

		initComponent();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// A new host is filled by populate and appended; the device list is not touched on this
		// path.
		if (CaldaNixButtonFactory.ADD.isMatched(e)) {
			RgsHost item = new RgsHost(1);
			final PnlHostEditor editor = new PnlHostEditor(item, this);
			DlgGenericDialog dlg = new DlgGenericDialog(editor);
			dlg.loadAndGo(PnlHostTable.this);

			if (dlg.isResultPositive()) {
				editor.populate();
				hostList.add(item);
				hostTable.setList(hostList);
			}
		}

		// Index-0 hosts and hosts with Can Mod Remote false are refused before any dialog opens;
		// the return at the end keeps the delete check from running.
		if (CaldaNixButtonFactory.EDIT.isMatched(e)) {
			if (hostTable.getTable().isSomethingSelected()) {
				final RgsHost item = hostList.get(hostTable.getTable().getActualRowSelected());
				if (item.getHostIndex() == 0) {
					DialogFacade.alertError(this, "You cannot edit host with an index of 0.", "Operation not allowed.");
					return;
				}

				if (!item.isCanModRemote()) {
					DialogFacade.alertError(this, "You cannot edit host. Can Mod Remote is false.", "Operation not allowed.");
					return;
				}

				final PnlHostEditor editor = new PnlHostEditor(item, PnlHostTable.this);
				DlgGenericDialog dlg = new DlgGenericDialog(editor);
				dlg.loadAndGo(this);
				if (dlg.isResultPositive()) {
					// The editor's host and the row's item are the same object, so the table is
					// refreshed from the updated list before the parent is notified.
					editor.retrieveFields(item, deviceList);
					hostTable.setList(hostList);
					parent.update();
				}
			}
			return;
		}

		if (CaldaNixButtonFactory.DELETE.isMatched(e)) {
			// Clearing keeps the row but resets it: registered false, id 0 and location
			// "localhost", then drops all device links for the old id.
			if (hostTable.getTable().isSomethingSelected() && DialogFacade.askQuestion(this, "Clear Host Slot?", "Confirm Clear Host")) {
				final RgsHost item = this.hostList.get(hostTable.getTable().getActualRowSelected());
				if (item.getHostIndex() == 0) {
					DialogFacade.alertError(this, "You cannot clear host with an index of 0.", "Operation not allowed.");
					return;
				}
				// The old id is saved before setHostId(0) so its devices can still be found.
				int hostId = item.getHostId();
				item.setHostRegistered(false);
				item.setHostId(0);
				item.setHostLocation("localhost");
				removeHostDevices(hostId);
				parent.update();
			}
			return;
		}
	}

	/**
	 * Returns the first host with index 0, or null if there is none.
	 */
	public RgsHost getEgmHost() {
		List<RgsHost> hosts = getList();
		for (RgsHost host : hosts) {
			if (host.getHostIndex() == 0) {
				return host;
			}
		}

		return null;
	}

	public List<RgsHost> getList() {
		return this.hostList;
	}

	public boolean isEgmCanModRemote() {
		return egmHost != null && egmHost.isCanModRemote();
	}

	public void updateList() {
		hostTable.getTable().fireUpdate();
	}

	/**
	 * Enables Edit and Clear according to the selected host's Can Mod Remote; any exception from
	 * the row lookup is swallowed and leaves both buttons as they were.
	 */
	@Override
	public void valueChanged(final ListSelectionEvent e) {
		try {
			final RgsHost item = hostList.get(hostTable.getTable().getActualRowSelected());
			jbutEdit.setEnabled(item.isCanModRemote());
			jbutClear.setEnabled(item.isCanModRemote());
		} catch (Exception e1) {
			// Ignore
		}
	}

	/**
	 * Same effect as the editor's processRemoveHost done in one pass: config-host and guest links
	 * to the id are cleared, and that host's own devices are collected and then removed outside
	 * the loop.
	 */
	protected void removeHostDevices(final int hostId) {
		List<RgsCommConfigDevice> removeDeviceList = new ArrayList<RgsCommConfigDevice>();

		for (RgsCommConfigDevice device : deviceList) {
			if (device.isConfigHostOfDevice(hostId)) {
				device.setConfigHost(0);
			}

			if (device.isGuestOfDevice(hostId)) {
				device.removeGuestOfDevice(hostId);
			}

			if (device.isHostDevice(hostId)) {
				removeDeviceList.add(device);
			}
		}

		for (RgsCommConfigDevice device : removeDeviceList) {
			deviceList.remove(device);
		}
	}

	/**
	 * Lets the anonymous mouse listener reach the Edit button.
	 */
	JideButton getJbutEdit() {
		return this.jbutEdit;
	}

	/**
	 * Builds the table and toolbar; double-clicking a row triggers the Edit button.
	 * 
	 */
	private void initComponent() {
		setLayout(new BorderLayout());
		hostTable = new PnlBasicTable(RgsHost.class, hostList);
		this.jbutEdit = CaldaNixButtonFactory.EDIT.getInstance("Edit", this);
		hostTable.getTable().getTable().getSelectionModel().addListSelectionListener(this);
		// A double click clicks Edit programmatically, so it goes through the same selection and
		// permission checks.
		hostTable.getTable().setMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (e.getClickCount() == 2) {
					getJbutEdit().doClick();
					return;
				}
			}
		});

		this.jbutClear = CaldaNixButtonFactory.DELETE.getInstance("Clear Host", this);

		JToolBar bar = LayoutHelper.makeToolBar(jbutEdit, jbutClear);

		add(bar, BorderLayout.NORTH);
		add(hostTable, BorderLayout.CENTER);
	}
}
