/*
 * Adapts a list of GatComponentRecord entries into a five-column model for a JIDE hierarchical
 * table. Each row reads one record by index and formats its id, type, description, algorithms and
 * size as display values. The row count, cell values and child lookup all read the same list the
 * caller passed in, so later changes to that list show on the next read.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.table;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.StyleModel;
import com.caldanix.g2s.scope.gui.main.gatcontrol.GatComponentRecord;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Defines a class that encapsulates the model for the component records table</p>
 * 
 */
public final class ComponentRecordModel extends AbstractTableModel implements HierarchicalTableModel, StyleModel
{
	// Constants
	protected static final String[] 				COLUMN_NAMES 					= new String[] { "Component ID", "Component Type", "Description", "Algorithm", "Size" };
	private static final long 						serialVersionUID 				= 1L;
	
	// Members
	private final List<GatComponentRecord> 			lsGatComponentRecords;
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////////////////
	
	public ComponentRecordModel(final List<GatComponentRecord> lsGatComponentRecords)
	{
		// The list is kept by reference, so rows follow whatever the caller later adds to or
		// removes from it.
		this.lsGatComponentRecords = lsGatComponentRecords;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Overridden Accessors
	/////////////////////////////////////////////////////////////////////////////////////

	public CellStyle getCellStyleAt(int rowIndex, int columnIndex)
	{	
		return null;
	}


	public Object getChildValueAt(final int row)
	{	
		// The child value for a row is the whole record at that index, not one of its column
		// values.
		return lsGatComponentRecords.get(row);
	}


	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}
	
	
	public String getColumnName(final int column)
	{
		return COLUMN_NAMES[column];
	}


	public int getRowCount()
	{
		return lsGatComponentRecords.size();
	}
	
	
	public Object getValueAt(final int rowIndex, final int columnIndex)
	{
		GatComponentRecord cRecord = lsGatComponentRecords.get(rowIndex);
		
		switch(columnIndex)
		{
			case 0:
				return cRecord.getComponentId();
			case 1:
				return cRecord.getComponentType().toDisplayable();
			case 2:
				return cRecord.getDescription();
			case 3:
				return cRecord.getAlgorithsAsString();
			case 4:
				// Size is turned into its decimal text, e.g. 4096 becomes "4096".
				return Long.toString(cRecord.getSize());
		}
		
		// Any column index outside 0 to 4 yields an empty string rather than throwing.
		return "";
	}
	
	
	public boolean hasChild(final int row)
	{
		// Every row reports a child and can be expanded, whatever its record holds.
		return true;
	}
	
	
	public boolean isCellStyleOn()
	{
		return true;
	}
	
	
	public boolean isExpandable(final int row)
	{
		return true;
	}
	
	
	public boolean isHierarchical(final int row)
	{
		return false;
	}
}
