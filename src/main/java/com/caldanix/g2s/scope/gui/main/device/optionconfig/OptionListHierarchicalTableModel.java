/*
 * Backs a JIDE hierarchical table with one row per DeviceOptions, showing device class and device
 * ID plus a third, blank column. Each row can expand into a PnlOptionView child panel. These
 * panels are cached in a map keyed by row index. getChildValueAt fills the cache lazily, while
 * setDeviceOptions swaps in a new list, rebuilds every panel at once and then fires a data-changed
 * event.
 */
package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.jidesoft.grid.HierarchicalTableModel;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import uber.prime.utils.CollectionUtil;

public class OptionListHierarchicalTableModel extends DefaultTableModel
		implements HierarchicalTableModel {

	/**
	 * Only columns 0 and 1 carry data; column 2 gets an empty name and empty cell values.
	 */
	private static final int COLUMN_COUNT = 3;

	private static final long serialVersionUID = 1L;

	private List<DeviceOptions> options = new ArrayList<DeviceOptions>();

	/**
	 * Keyed by row index, so an entry belongs to whichever list was in place when it was built.
	 */
	private Map<Integer, PnlOptionView> panels;

	public OptionListHierarchicalTableModel(
			final Collection<DeviceOptions> options) {
		// The elements are copied into a new list; a null argument throws a NullPointerException
		// from addAll.
		this.options.addAll(options);
		this.panels = CollectionUtil.newMap("panels", Integer.class);
	}

	@Override
	public Object getChildValueAt(final int row) {

		// Built on first expansion, so a row expanded twice returns the same panel instance.
		if (this.panels.get(row) == null) {
			this.panels.put(row, new PnlOptionView(this.options.get(row)));
		}

		return this.panels.get(row);
	}

	@Override
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	@Override
	public String getColumnName(final int col) {

		switch (col) {
		case 0:
			return "Device Class";
		case 1:
			return "Device ID";
		default:
			return "";
		}
	}

	/**
	 * Returns the live list, not a copy, so changes a caller makes show up in the rows.
	 */
	public List<DeviceOptions> getDeviceMeters() {
		return this.options;
	}

	@Override
	public int getRowCount() {
		// The null case can arise only through setDeviceOptions(null), because the constructor
		// always assigns a list.
		return this.options == null ? 0 : this.options.size();
	}

	@Override
	public Object getValueAt(final int row, final int col) {

		if (this.options != null) {
			// A row outside 0..size-1 throws IndexOutOfBoundsException from List.get.
			final DeviceOptions item = this.options.get(row);

			switch (col) {
			case 0:
				return item.getDeviceClass().toDisplayable();
			case 1:
				return item.getDeviceId().toDisplayable();
			default:
				return "";
			}
		} else {
			return "";
		}
	}

	@Override
	public boolean hasChild(final int row) {

		// While the list is non-null, every row reports a child, whatever its contents.
		if (this.options == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return false;
	}

	@Override
	public boolean isExpandable(final int row) {
		return true;
	}

	@Override
	public boolean isHierarchical(final int row) {
		return true;
	}

	public void setDeviceOptions(final List<DeviceOptions> options) {
		this.options = options;
		// A new Hashtable replaces the cache instead of clearing it; with a null list the row
		// count is 0 and no panels are built.
		this.panels = new Hashtable<Integer, PnlOptionView>();
		for (int ii = 0; ii < this.getRowCount(); ii++) {
			this.panels.put(ii, new PnlOptionView(this.options.get(ii)));
		}
		// Fired after the panels exist, so an expansion triggered by the refresh finds them
		// already built.
		this.fireTableDataChanged();
	}

}
