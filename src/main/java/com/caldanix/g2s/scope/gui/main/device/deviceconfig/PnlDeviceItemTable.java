/*
 * Lists the device items of one class item and lets the user add a device or mark one for
 * deletion. The owning PnlSetDeviceChange picks the class item through update(item), which also
 * sets which toolbar buttons are enabled. The private update() then rebuilds deviceItemList from
 * that class item and refreshes the table. Table selection sets selectedDevice, and the Add and
 * Delete buttons act on classItem and selectedDevice and then rebuild the list so the change
 * shows.
 */
package com.caldanix.g2s.scope.gui.main.device.deviceconfig;

import com.jidesoft.swing.JideButton;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.gsa.g2s.devices.host.RgsClassItemDataModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import uber.prime.utils.CollectionUtil;

public class PnlDeviceItemTable extends JPanel implements ListSelectionListener, ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Class item whose devices are shown; while it is null the table is empty and Add clicks are
	 * ignored.
	 */
	private volatile RgsClassItemDataModel.RgsDeviceConfigClassItemImpl classItem;
	private final List<RgsClassItemDataModel.RgsDeviceConfigDeviceItemImpl> deviceItemList = CollectionUtil.newArrayList("deviceItemList");
	private PnlBasicTable deviceItemTable;
	private JideButton jbutAdd;
	private JideButton jbutDelete;
	private final PnlSetDeviceChange parent;
	private volatile RgsClassItemDataModel.RgsDeviceConfigDeviceItemImpl selectedDevice;

	public PnlDeviceItemTable(PnlSetDeviceChange parent) {
		this.parent = parent;
		assert this.parent != null;
		initComponent();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each branch returns after handling its button, so an event is handled at most once; a
		// missing class item or selection makes the click do nothing.
		if (CaldaNixButtonFactory.ADD.isMatched(e)) {
			if (classItem != null) {
				classItem.addNewDevice();
				update();
			}
			return;
		}
		if (CaldaNixButtonFactory.DELETE.isMatched(e)) {
			if (selectedDevice != null) {
				selectedDevice.markForDeletion();				
				update();
			}
			return;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		boolean isAdjusting = e.getValueIsAdjusting();
		if (!isAdjusting) {
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			if (!lsm.isSelectionEmpty()) {
				int min = lsm.getMinSelectionIndex();
				int max = lsm.getMaxSelectionIndex();
				for (int i = min ; i <= max ; i++) {
					if (lsm.isSelectedIndex(i)) {
						selectedDevice = deviceItemList.get(i);
						// Delete is enabled only when the selected device allows remote removal.
						jbutDelete.setEnabled(selectedDevice.isCanRemoveRemote());
					}
				}
			} else {
				selectedDevice = null;
			}
		}
	}
		
	void update(RgsClassItemDataModel.RgsDeviceConfigClassItemImpl item) {
		classItem = item;
		// Add follows the class item's remote-add flag, and Delete stays off until a device row is
		// selected.
		jbutAdd.setEnabled(item != null ? item.isCanAddRemote() : false);
		jbutDelete.setEnabled(false);
		update();
	}
	
	private void initComponent() {
		setLayout(new BorderLayout());
		jbutAdd = CaldaNixButtonFactory.ADD.getInstance("Add Device", this);
		jbutAdd.setEnabled(false);
		jbutDelete = CaldaNixButtonFactory.DELETE.getInstance("Mark for Deletion", this);
		jbutDelete.setEnabled(false);
		JToolBar bar = LayoutHelper.makeToolBar(new JButton[] { jbutAdd, jbutDelete });
		deviceItemTable = new PnlBasicTable(RgsClassItemDataModel.RgsDeviceConfigDeviceItemImpl.class, deviceItemList);
		deviceItemTable.getTable().getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		deviceItemTable.getTable().getTable().getSelectionModel().addListSelectionListener(this);
		add(bar, BorderLayout.NORTH);
		add(deviceItemTable, BorderLayout.CENTER);
	}

	private void update() {
		// Clearing before refilling stops entries from being added twice; a null class item leaves
		// the table empty.
		deviceItemList.clear();
		if (classItem != null) {
			deviceItemList.addAll(classItem.getRgsDeviceItems());
		}
		deviceItemTable.setList(deviceItemList);
		deviceItemTable.getTable().fireUpdate();
	}
	
}
