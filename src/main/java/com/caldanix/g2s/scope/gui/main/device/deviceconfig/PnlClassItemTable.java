/*
 * Shows the class items of an RgsClassItemDataModel in a single-selection table and reports the
 * chosen item to the owning PnlSetDeviceChange. The items are copied into classItemList at
 * construction, and that list backs the table, so a selected row index is used directly as a list
 * index. Each settled selection change calls parent.changeClassItem with the chosen item, or with
 * null when the selection is cleared.
 */
package com.caldanix.g2s.scope.gui.main.device.deviceconfig;

import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.gsa.g2s.devices.host.RgsClassItemDataModel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import uber.prime.utils.CollectionUtil;

public class PnlClassItemTable extends JPanel implements ListSelectionListener {
	private static final long serialVersionUID = 1L;
	private final List<RgsClassItemDataModel.RgsDeviceConfigClassItemImpl> classItemList = CollectionUtil.newArrayList("classItemList");
	private PnlBasicTable classItemTable;	
	private final PnlSetDeviceChange parent;
	
	public PnlClassItemTable(RgsClassItemDataModel dataModel, PnlSetDeviceChange parent) {
		classItemList.addAll(dataModel.getClassItems());
		this.parent = parent;
		initComponent();
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		boolean isAdjusting = e.getValueIsAdjusting();
		// Skips the intermediate events fired while a selection is still being made, so the parent
		// is told once per finished change.
		if (!isAdjusting) {
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			if (!lsm.isSelectionEmpty()) {
				int min = lsm.getMinSelectionIndex();
				int max = lsm.getMaxSelectionIndex();
				// With SINGLE_SELECTION, min and max are equal; for example, selecting row 3 gives
				// min = max = 3, so the loop sends exactly one item.
				for (int i = min ; i <= max ; i++) {
					if (lsm.isSelectedIndex(i)) {
						RgsClassItemDataModel.RgsDeviceConfigClassItemImpl classItem = classItemList.get(i);
						parent.changeClassItem(classItem);
					}
				}
			} else {
				parent.changeClassItem(null);
			}
		}
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		classItemTable = new PnlBasicTable(RgsClassItemDataModel.RgsDeviceConfigClassItemImpl.class, classItemList);
		classItemTable.getTable().getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		classItemTable.getTable().getTable().getSelectionModel().addListSelectionListener(this);
		add(classItemTable, BorderLayout.CENTER);
	}
	
}
