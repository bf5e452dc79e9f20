/*
 * Lists the EGMs known to the engine and lets the user tick which ones to subscribe to, sending
 * the ticked IDs to the engine as a filter request whenever that set changes. Rows enter through
 * two paths: updateStatus polls connectedEgms at start-up and on Refresh, and egmCommsStateChanged
 * receives single pushes from the observable. Both paths merge into the shared list by
 * case-insensitive ID, changing the comms state in place or appending a row. Both then fire the
 * matching table event so the filter and sort layers stay aligned. When nothing is ticked, the
 * first list entry is ticked automatically, so a filter is always sent once EGMs exist.
 */
package com.caldanix.rge.gui.gadgets;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SortableTable;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointListener;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointObservable;
import com.caldanix.rge.endpoints.common.request.FilterEgmListRequest;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.ConnectedEgmsResponse;
import com.caldanix.rge.endpoints.common.response.Egm;
import com.caldanix.rge.endpoints.engine.RgeEngineEndpointService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PnlEgmStatus extends JPanel implements ActionListener, RgeAdminEndpointListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Must be assigned before initComponents runs, because initComponents ends with updateStatus,
	 * which calls connectedEgms on it.
	 */
	private final RgeEngineEndpointService adminClient;

	private QuickTableFilterField filter;
	private JLabel jlblEgmCount;
	/**
	 * The single source of rows: EgmTableModel reads this list through getList, so every change
	 * here must be followed by a matching fire call on model.
	 */
	private List<EgmWrapper> list;
	private EgmTableModel model;
	private SortableTable table;

	public PnlEgmStatus(RgeEngineEndpointService adminClient, RgeAdminEndpointObservable observable)
	{
		this.adminClient = adminClient;

		// Builds the UI and loads the first snapshot before subscribing, so push events only start
		// once the table and label exist.
		initComponents();
		observable.addListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		// 182 is the stock refresh button id
		if (ButtonFacade.isMatch(e.getSource(), 182))
			updateStatus();
	}

	public void clear()
	{
		// clears the display
		list.clear();
		// The filter request sent next carries an empty ID list, and the label then reads
		// Connected 0 Selected 0.
		model.fireTableDataChanged();
		pushFilteredEgmList();
	}

	public void egmCommsStateChanged(Egm request)
	{
		int index = findEgmInList(request.getEgmId());
		if (index != -1)
		{
			// Only the communications state is copied into the existing wrapper; the subscribed
			// flag and row position are kept.
			list.get(index).updateWith(request);
			model.fireTableRowsUpdated(index, index);
		}
		else
		{
			list.add(new EgmWrapper(request));
			// The new row is the last index, e.g. with 3 rows already present the insert event is
			// for row 3.
			model.fireTableRowsInserted(list.size() - 1, list.size() - 1);

			// if there is no EGM selected, select the first row,
			// and send out a "filter list" request
			if (!isEgmsSelected())
			{
				// Entry 0 is the first one added, not necessarily the top row shown, since the
				// table is sorted by ID. fireTableRowsUpdated reports all columns rather than
				// column 0, so the model listener does not push the filter and pushFilteredEgmList
				// is called explicitly.
				list.get(0).setSubscribed(true);
				model.fireTableRowsUpdated(0, 0);
				pushFilteredEgmList();
			}
		}
	}

	public void postLogMessage(LogMessageRequest logMessage)
	{
	}

	public void postRgeTranscriptMessage(RgeTranscriptMessageRequest request)
	{
	}

	public void postTranscriptMessage(TranscriptMessageRequest transcriptMessage)
	{
	}

	/**
	 * Collects the IDs of ticked rows in list order and sends them even when none are ticked, then
	 * refreshes the count label.
	 */
	public void pushFilteredEgmList()
	{
		List<String> egmIdList = new ArrayList<String>();
		for (EgmWrapper egm : list)
			if (egm.isSubscribed())
			{
				egmIdList.add(egm.getEgmId());
			}

		FilterEgmListRequest filterList = new FilterEgmListRequest();
		filterList.setEgmsIds(egmIdList);
		// push it to the admin
		adminClient.filterEgms(filterList);

		updateEGMCount();
	}

	public void updateStatus()
	{
		ConnectedEgmsResponse egmResponse = adminClient.connectedEgms();
		// On a null response the merge is skipped but the count label is still refreshed.
		if (egmResponse != null)
		{
			for (Egm egmStatus : egmResponse.getEgmList())
			{
				int index = findEgmInList(egmStatus.getEgmId());
				if (index != -1)
				{
					list.get(index).updateWith(egmStatus);
					model.fireTableRowsUpdated(index, index);
				}
				else
				{
					list.add(new EgmWrapper(egmStatus));
					model.fireTableRowsInserted(list.size() - 1, list.size() - 1);
				}
			}

			// if there is an EGM in list, but none selected, select the first row,
			// and send out a "filter list" request
			if (list.size() > 0 && !isEgmsSelected())
			{
				list.get(0).setSubscribed(true);
				model.fireTableRowsUpdated(0, 0);
				pushFilteredEgmList();
			}
		}
		updateEGMCount();
	}

	/**
	 * Matching ignores case, so IDs differing only in case share one row. indexOf finds this same
	 * wrapper because EgmWrapper keeps Object identity equality.
	 */
	protected int findEgmInList(String egmId)
	{
		for (EgmWrapper e : list)
		{
			if (e.getEgm().getEgmId().equalsIgnoreCase(egmId))
				return list.indexOf(e);
		}

		return -1;
	}

	/**
	 * Returns the highlighted table row, not a ticked one. The view row is mapped back through the
	 * sort and filter layers so it indexes list correctly.
	 */
	protected EgmWrapper getSelectedEgm()
	{
		if (table.getSelectedRow() != -1)
			return list.get(table.getActualRowAt(table.getSelectedRow()));
		else
			return null;
	}

	List<EgmWrapper> getList()
	{
		return list;
	}

	private int getSelectedEgmCount()
	{
		int count = 0;
		for (EgmWrapper egm : list)
			if (egm.isSubscribed())
				count++;
		return count;
	}

	private void initComponents()
	{
		setLayout(new BorderLayout());

		list = new ArrayList<EgmWrapper>();
		model = new EgmTableModel();

		// Model chain: EgmTableModel, then the quick filter pane, then the filter field's text
		// filter, then the sortable table. Filtering applies to columns 1 and 2, the ID and comms
		// state.
		QuickFilterPane quickFilterPane = new QuickFilterPane(model, new int[]
		{ 1, 2 });
		filter = new QuickTableFilterField(quickFilterPane.getDisplayTableModel(), new int[]
		{ 1, 2 });
		filter.getTextField().setBackground(Color.WHITE);
		filter.setHintText("Type here to filter EGMs");

		table = new SortableTable(filter.getDisplayTableModel());
		table.setRowSelectionAllowed(true/* row selection */);
		table.setColumnAutoResizable(true);
		table.setAutoResizeMode(256);
		table.sortColumn(1, true, true);
		// The checkbox and state columns get fixed widths, while the ID column may only grow.
		table.getColumnModel().getColumn(0).setMinWidth(60);
		table.getColumnModel().getColumn(0).setMaxWidth(60);
		table.getColumnModel().getColumn(1).setMinWidth(195);
		table.getColumnModel().getColumn(2).setMinWidth(75);
		table.getColumnModel().getColumn(2).setMaxWidth(75);
		table.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[]
		{ Color.WHITE, new Color(230, 230, 255) }));
		// Only edits that report column 0, i.e. checkbox clicks through setValueAt, re-send the
		// filter list.
		model.addTableModelListener(e ->
		{
			if (e.getColumn() == 0)
				pushFilteredEgmList();
		});

		jlblEgmCount = new JLabel("Total EGMs : " + list.size(), SwingConstants.RIGHT);
		jlblEgmCount.setBorder(new EmptyBorder(0, 0, 0, 5));

		add(LayoutHelper.pinToTheWestAndCenter(ButtonFacade.getStockJideButtonById(182, this,
				"Refresh", "Refresh EGM(s) List"), jlblEgmCount, 5, 5), BorderLayout.NORTH);

		add(LayoutHelper.pinToTheNorthAndCenter(filter, new JScrollPane(table)));

		updateStatus();
	}

	private boolean isEgmsSelected()
	{
		for (EgmWrapper egm : list)
			if (egm.isSubscribed())
				return true;
		return false;
	}

	private void updateEGMCount()
	{
		// Renders the two counts in HTML, e.g. 5 rows with 2 ticked shows Connected 5 in blue and
		// Selected 2 in red.
		jlblEgmCount.setText("<html><body><font color=blue>" + "Connected " + list.size()
				+ "&nbsp;&nbsp;</font><font color=red>" + "Selected " + getSelectedEgmCount() + "</font></body></html>");
	}

	// ------------------------------
	// inner class
	public class EgmTableModel extends AbstractTableModel implements ContextSensitiveTableModel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The cell class depends only on the column, which makes column 0 render and edit as a
		 * checkbox in every row.
		 */
		public Class<?> getCellClassAt(int rowIndex, int columnIndex)
		{
			return getColumnClass(columnIndex);
		}

		public Class<?> getColumnClass(int column)
		{
			return column == 0 ? Boolean.class : String.class;
		}

		public int getColumnCount()
		{
			return 3;
		}

		public String getColumnName(int column)
		{
			switch (column)
			{
			case 0:
				return "Selected";

			case 1:
				return "EGM ID";

			case 2:
				return "Comms State";

			default:
				return "";
			}
		}

		public ConverterContext getConverterContextAt(int rowIndex, int columnIndex)
		{
			return null;
		}

		public EditorContext getEditorContextAt(int rowIndex, int columnIndex)
		{
			// Column 0 gets JIDE's checkbox editor; the other columns return null, so no special
			// editor is used there.
			if (columnIndex == 0)
				return BooleanCheckBoxCellEditor.CONTEXT;
			else
				return null;
		}

		public int getRowCount()
		{
			// Rows come from the panel's list each call, so the count always follows list without
			// a copy.
			return getList() == null ? 0 : getList().size();
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			EgmWrapper egm = getList().get(rowIndex);
			switch (columnIndex)
			{
			case 0:
				return egm.isSubscribed();

			case 1:
				return egm.getEgmId();

			case 2:
				return egm.getCommunicationsStateAsString();

			default:
				return "";
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return columnIndex == 0;
		}

		/**
		 * Only column 0 is handled. The event names the column, which is what lets the panel's
		 * listener recognise a checkbox change and push the filter.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			EgmWrapper egm = getList().get(row);
			switch (col)
			{
			case 0:
				egm.setSubscribed((Boolean) value);
				fireTableChanged(new TableModelEvent(this, row, row, col));
				break;
			}
		}
	}

	// ------------------------------------------
	public static class EgmWrapper
	{
		private final Egm egm;

		private boolean subscribed;

		public EgmWrapper(Egm egm)
		{
			this.egm = egm;
		}

		@AnnotationPresentation(name = "Comms State ", columnIndex = 2)
		public String getCommunicationsStateAsString()
		{
			return egm.getCommunicationsStateAsString();
		}

		public Egm getEgm()
		{
			return egm;
		}

		@AnnotationPresentation(name = "EGM ID ", columnIndex = 1)
		public String getEgmId()
		{
			return egm.getEgmId();
		}

		@AnnotationPresentation(name = "", columnIndex = 0, customClass = Boolean.class, minWidth = 50, maxWidth = 50)
		public boolean isSubscribed()
		{
			return subscribed;
		}

		public void setSubscribed(boolean subscribed)
		{
			this.subscribed = subscribed;
		}

		/**
		 * Changes the held Egm in place and takes nothing from the update but its communications
		 * state.
		 */
		public void updateWith(Egm updated)
		{
			egm.setCommunicationsState(updated.getCommunicationsState());
		}
	}
}
