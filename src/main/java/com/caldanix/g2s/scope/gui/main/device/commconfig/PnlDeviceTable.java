/*
 * Shows a toolbar and a multi-select table over a caller-supplied list of comm-config devices, and
 * handles Add, Edit and Delete. The list is sorted in place at construction and changed directly
 * by each action, which then calls setList to refresh the table. Editing one row writes every
 * field through PnlDeviceEditor.populate. Editing several rows opens the editor in template mode
 * and copies active flag, owner, guests and config host onto each selected device. A double click
 * on a row behaves like the Edit button.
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
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableCellRenderer;

public final class PnlDeviceTable extends JPanel
		implements
		ActionListener {

	private static final long serialVersionUID = 1L;
	private PnlBasicTable deviceTable;
	private final List<RgsHost> hostList;
	private JideButton jbutAdd;
	private JideButton jbutEdit;
	private final List<RgsCommConfigDevice> list;

	public PnlDeviceTable(
			final List<RgsCommConfigDevice> list,
			final List<RgsHost> hostList) {
		super();
		this.hostList = hostList;
		this.list = list;
		// Collections.sort reorders the caller's own list, so the caller sees the new order too.
		Collections.sort(this.list, new Comparator<RgsCommConfigDevice>() {

			@Override
			public int compare(
					final RgsCommConfigDevice p1,
					final RgsCommConfigDevice p2) {

				int x = p1.getDeviceClass().compareTo(p2.getDeviceClass());
				if (x != 0) {
					return x;
				}
				// Devices of the same class are ordered by ascending id: ids 10 and 4 give 6,
				// which puts 4 first.
				return p1.getDeviceId().getValue() - p2.getDeviceId().getValue();
			}
		});
		initComponent();
	}

	@Override
	public void actionPerformed(
			final ActionEvent e) {

		if (CaldaNixButtonFactory.ADD.isMatched(e)) {
			PnlAddDevice addDevice = new PnlAddDevice(this.hostList, getList());
			DlgGenericDialog dlg = new DlgGenericDialog(addDevice);
			dlg.loadAndGo(this);
			if (dlg.isResultPositive()) {
				// A confirmed new device is appended to the end of the list; a cancelled dialog
				// leaves the list unchanged.
				this.list.add(addDevice.getCommConfigDevice());
				this.deviceTable.setList(this.list);
			}
			return;
		}

		if (CaldaNixButtonFactory.EDIT.isMatched(e)) {
			if (this.deviceTable.getTable().isSomethingSelected()) {
				// The editor receives the list element itself, so the dialog's form starts from
				// this device's values and any change made by populate shows up in the list
				// without copying.
				RgsCommConfigDevice item = this.list.get(this.deviceTable
						.getTable().getActualRowSelected());
				PnlDeviceEditor editor = new PnlDeviceEditor(
						this, item, this.hostList,
						this.deviceTable.getTable().getSelectionCount() > 1);
				DlgGenericDialog dlg = new DlgGenericDialog(editor);
				dlg.loadAndGo(this);

				if (dlg.isResultPositive()) {
					// The selection count is read again after the dialog closes to decide between
					// a full write-back and copying the template fields.
					if (this.deviceTable.getTable().getSelectionCount() == 1) {
						editor.populate();
					} else {
						// Class and id are not copied, so each selected device keeps its own.
						for (Object selected : this.deviceTable.getTable()
								.getSelectedObjects()) {
							((RgsCommConfigDevice) selected)
									.setDeviceActive(editor
											.getTemplateDeviceActive());
							((RgsCommConfigDevice) selected)
									.setOwner(editor.getTemplateOwnerHost());
							((RgsCommConfigDevice) selected)
									.setGuestHosts(editor.getTemplateGuestHosts());
							((RgsCommConfigDevice) selected)
									.setConfigHost(editor.getTemplateConfigHost());
						}
					}
					this.deviceTable.setList(this.list);
				}
			}
			return;
		}

		if (CaldaNixButtonFactory.DELETE.isMatched(e)) {
			if (this.deviceTable.getTable().isSomethingSelected()) {
				if (DialogFacade.askDeleteQuestion(
						this, this.deviceTable.getTable().getSelectionCount())) {
					for (Object selected : this.deviceTable.getTable()
							.getSelectedObjects()) {
						// List.remove(Object) removes the first element equal to each selected
						// object.
						this.list.remove(selected);
					}
					this.deviceTable.setList(this.list);
				}
			}
			return;
		}
	}

	public List<RgsCommConfigDevice> getList() {
		return this.list;
	}

	/**
	 * Refreshes the table display for changes made to the items themselves, without replacing the
	 * list.
	 */
	public void updateList() {
		this.deviceTable.getTable().fireUpdate();
	}

	/**
	 * Used by the double-click listener to trigger the Edit button.
	 */
	JideButton getJbutEdit() {
		return this.jbutEdit;
	}

	private void initComponent() {
		this.setLayout(new BorderLayout());

		// Add/Edit/Delete
		this.jbutAdd = CaldaNixButtonFactory.ADD.getInstance("Add", this);
		this.jbutEdit = CaldaNixButtonFactory.EDIT.getInstance("Edit", this);
		JToolBar bar = LayoutHelper.makeToolBar(new JButton[] {
				this.jbutAdd,
				this.jbutEdit,
				CaldaNixButtonFactory.DELETE.getInstance("Delete", this) });

		// Main Table
		this.deviceTable = new PnlBasicTable(RgsCommConfigDevice.class,
				this.list);
		this.deviceTable.getTable().allowMultiRowSelection();
		this.deviceTable.getTable().getTable().sortColumn(0, true, true);
		// Columns of type List, such as guest host ids, are drawn by the renderer below.
		this.deviceTable.getTable().getTable()
				.setDefaultRenderer(List.class, new MyTableCellRenderer());
		this.deviceTable.getTable().setMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(
					final MouseEvent e) {
				// doClick sends the event through actionPerformed, so a double click takes the
				// same path as pressing Edit, including its selection check.
				if (e.getClickCount() == 2) {
					getJbutEdit().doClick();
					return;
				}
			}

		});

		this.add(bar, BorderLayout.NORTH);
		this.add(this.deviceTable, BorderLayout.CENTER);
	}

	private class MyTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		MyTableCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(
				final JTable table,
				final Object value,
				final boolean isSelected,
				final boolean hasFocus,
				final int row,
				final int column) {
			super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);

			// The cell value is expected to be a list of Integer ids; [1, 4, 9] is shown as
			// "1,4,9".
			List<?> guests = (List<?>) value;
			String t = "";
			for (Object h : guests) {
				if (t.length() > 0) {
					t += ",";
				}
				t += ((Integer) h).toString();
			}
			// Called after the default setup so the joined ids replace the text the default
			// renderer set.
			this.setText(t);

			return this;

		}

	}

}
