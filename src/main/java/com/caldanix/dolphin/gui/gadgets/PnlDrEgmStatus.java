/*
 * Shows the DR EGMs known to the admin client in a filterable, sortable table with a checkbox
 * column for choosing which EGMs are subscribed, plus a bar chart of EGM counts per state and a
 * count label. Rows reach one shared list in two ways: a full pull in updateStatus, or single
 * pushes through drEgmStateChanged. Both merge by EGM ID, fire the matching table events, and
 * auto-subscribe the first listed EGM when none is subscribed. The subscribed IDs are sent to the
 * client's filterEgms call. After every change, calculateStateCounts rebuilds the label and the
 * chart from the same list, and the table model reads that list live.
 */
package com.caldanix.dolphin.gui.gadgets;

import com.jidesoft.chart.ChartColor;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.RealPosition;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.range.CategoryRange;
import com.jidesoft.range.NumericRange;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.chart.GenericChart;
import com.caldanix.common.gui.chart.GenericChartModel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.dolphin.apis.DrEngineEndpointService;
import com.caldanix.dolphin.apis.types.ConnectedDrEgmsResponse;
import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.dolphin.apis.types.EgmState;
import com.caldanix.dolphin.gui.endpoints.admin.DrAdminEndpointListener;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointObservable;
import com.caldanix.rge.endpoints.common.request.FilterEgmListRequest;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public class PnlDrEgmStatus extends JPanel implements DrAdminEndpointListener, ActionListener {

	private static final int BUTTON_REFRESH = 0x0B6;
	private static final int CHAR_Y_AXIS_MIN = 0;
	private static final int CHART_SIZE_HEIGHT = 90;
	private static final int CHART_SIZE_WIDTH = 100;
	private static final int CHART_Y_AXIS_MAX = 25;
	private static final int COLUMN_0_MAX_WIDTH = 60;
	private static final int COLUMN_0_MIN_WIDTH = 60;
	private static final EmptyBorder EGM_COUNT_BORDER = new EmptyBorder(0, 0, 0, 5);
	private static final int HORIZONTAL_GAP = 5;
	private static final long serialVersionUID = 1L;
	private static final Color SOME_COLOR = new Color(230, 230, 255);
	private static final int VERTICAL_GAP = 5;
	private final DrEngineEndpointService adminClient;
	private GenericChart chart;
	private JLabel jlblEgmCount;
	/**
	 * Row store shared with CrEgmTableModel, which indexes it directly, so a row index in model
	 * events is a position in this list.
	 */
	private List<DrEgmWrapper> list;
	private CrEgmTableModel model;
	private SortableTable table;

	public PnlDrEgmStatus(final DrEngineEndpointService adminClient, final RgeAdminEndpointObservable observable) {
		this.adminClient = adminClient;
		observable.addListener(this);

		this.initComponents();
	}

	public void actionPerformed(final ActionEvent e) {

		if (ButtonFacade.isMatch(e.getSource(), BUTTON_REFRESH)) {
			updateStatus();
		}
	}

	/**
	 * Empties the table and refreshes the chart and label; the data-changed event carries no
	 * column 0, so the subscription filter is not re-sent.
	 */
	public void clear() {
		list.clear();

		model.fireTableDataChanged();

		this.calculateStateCounts();
	}

	/**
	 * Merges one pushed EGM update: known IDs are updated in place, unknown IDs are appended as a
	 * new, unsubscribed row.
	 */
	public void drEgmStateChanged(final DrEgm request) {

		int index = this.findEgmInList(request.getEgmId());

		if (index != -1) {
			list.get(index).updateWith(request);

			model.fireTableRowsUpdated(index, index);
		} else {
			list.add(new DrEgmWrapper(request));

			model.fireTableRowsInserted((list.size() - 1), (list.size() - 1));

			// Keeps at least one EGM subscribed: index 0 is the earliest added EGM, not the first
			// row shown after sorting. The row-update event has no single column, so the model
			// listener does not push and the push is done explicitly.
			if (!isEgmsSelected()) {
				list.get(0).setSubscribed(true);

				model.fireTableRowsUpdated(0, 0);

				this.pushFilteredEgmList();
			}
		}
		this.calculateStateCounts();
	}

	public void egmCommsStateChanged(final Egm request) {
	}

	public void postLogMessage(final LogMessageRequest logMessage) {
	}

	public void postRgeTranscriptMessage(final RgeTranscriptMessageRequest request) {
	}

	public void postTranscriptMessage(final TranscriptMessageRequest transcriptMessage) {
	}

	/**
	 * Unwraps the table's chain of wrapping models down to its SortableTableModel layer and maps
	 * the given row through that layer's sort order.
	 */
	public int translatePhysicalRow(final int row) {

		SortableTableModel sortableTableModel = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(table
				.getModel(), SortableTableModel.class);

		return TableModelWrapperUtils.getRowAt(sortableTableModel, row);
	}

	/**
	 * Pulls the full connected list from the admin client and merges it row by row by ID. EGMs
	 * missing from the response are kept, and a null response only refreshes the counts.
	 */
	public void updateStatus() {

		ConnectedDrEgmsResponse egmResponse = adminClient.connectedDrEgms();

		if (egmResponse != null) {
			for (DrEgm egmStatus : egmResponse.getEgmList()) {
				int index = this.findEgmInList(egmStatus.getEgmId());

				if (index != -1) {
					list.get(index).updateWith(egmStatus);

					model.fireTableRowsUpdated(index, index);
				} else {
					list.add(new DrEgmWrapper(egmStatus));

					model.fireTableRowsInserted((list.size() - 1), (list.size() - 1));
				}
			}
			// Same auto-subscribe rule as for pushed updates, applied once after the whole batch
			// is merged.
			if (list.size() > 0) {
				if (!isEgmsSelected()) {
					list.get(0).setSubscribed(true);

					model.fireTableRowsUpdated(0, 0);

					this.pushFilteredEgmList();
				}
			}
		}
		this.calculateStateCounts();
	}

	/**
	 * Rebuilds the label and chart from the list. With 3 EGMs, 1 of them subscribed, the label
	 * reads "Connected 3  Selected 1" and the Y axis spans 0 to 3, replacing the fixed 0 to 25
	 * range set at start-up.
	 */
	protected void calculateStateCounts() {

		jlblEgmCount.setText("<html><body><font color=blue>Connected " + list.size()
				+ "&nbsp;&nbsp;</font><font color=red>Selected " + this.getSelectedEgmCount() + "</font></body></html>");

		chart.setYAxis(new Axis(new NumericRange(0.0, list.size())));

		for (EgmState state : EgmState.values()) {
			// Each state's count is handed to updateChartPointInfo under the state's toString
			// name; a state whose name matches no chart point changes nothing.
			this.updateChartPointInfo(state.toString(), Double.parseDouble("" + this.getEGMStateCount(state)));
		}
		// An empty list hides the chart rather than drawing zero bars.
		chart.setVisible(list.size() > 0);
	}

	/**
	 * Matches on DrEgm equality, unlike the String overload, which matches on ID only.
	 */
	protected int findEgmInList(final DrEgmWrapper egm) {

		for (DrEgmWrapper e : list) {
			if (e.getEgm().equals(egm.getEgm())) {
				return list.indexOf(e);
			}
		}
		return -1;
	}

	/**
	 * Compares IDs case-insensitively, so "egm01" finds an entry stored as "EGM01"; returns -1
	 * when absent.
	 */
	protected int findEgmInList(final String egmId) {

		for (DrEgmWrapper e : list) {
			if (e.getEgm().getEgmId().equalsIgnoreCase(egmId)) {
				return list.indexOf(e);
			}
		}
		return -1;
	}

	protected int getEGMStateCount(final EgmState state) {
		int count = 0;

		for (DrEgmWrapper egm : list) {
			if (egm.getEgm().getRgeEgmState() == state) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Converts the selected view row, which sorting and filtering can move, into an index into
	 * list; returns null with no selection.
	 */
	protected DrEgmWrapper getSelectedEgm() {

		if (table.getSelectedRow() != -1) {

			return list.get(table.getActualRowAt(table.getSelectedRow()));
		}
		return null;
	}

	protected List<DrEgmWrapper> getWrappers() {
		return list;
	}

	/**
	 * Sets the Y value of every chart point whose name equals the state name, ignoring case, then
	 * reapplies the colour highlights so the bars repaint with their colours.
	 */
	protected void updateChartPointInfo(final String state, final double value) {

		for (int i = 0; i < chart.getModel().getPointCount(); i++) {

			ChartPoint chartPoint = chart.getModel().getPoint(i);

			if (chartPoint.getName().equalsIgnoreCase(state)) {
				chartPoint.setY(new RealPosition(value));
			}
		}
		chart.useColorHighlights();
	}

	/**
	 * Collects the IDs of every subscribed EGM, in list order, and sends them as the filter; an
	 * empty selection sends an empty ID list.
	 */
	final void pushFilteredEgmList() {

		List<String> egmIdList = new ArrayList<String>();

		for (DrEgmWrapper egm : list) {
			if (egm.isSubscribed()) {
				egmIdList.add(egm.getEgmId());
			}
		}
		FilterEgmListRequest filterList = new FilterEgmListRequest();
		filterList.setEgmsIds(egmIdList);

		adminClient.filterEgms(filterList);

		this.calculateStateCounts();
	}

	private int getSelectedEgmCount() {
		int count = 0;

		for (DrEgmWrapper egm : list) {
			if (egm.isSubscribed()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Must build list, model and chart before the final updateStatus call, since that call and its
	 * helpers use all three.
	 */
	private void initComponents() {
		this.setLayout(new BorderLayout());

		chart = new GenericChart(new GenericChartModelImpl());
		chart.useColorHighlights();
		chart.setYAxis(new Axis(new NumericRange(0.0, CHART_Y_AXIS_MAX)));
		chart.setPreferredSize(new Dimension(CHART_SIZE_WIDTH, CHART_SIZE_HEIGHT));

		list = new ArrayList<DrEgmWrapper>();

		model = new CrEgmTableModel();

		// Model chain: the raw model feeds the quick-filter pane, whose output feeds the text
		// filter field, whose output feeds the table; columns 1 to 3 (ID, EGM state, comms state)
		// are filterable, while the checkbox column is not.
		QuickFilterPane quickFilterPane = new QuickFilterPane(model, new int[] { 1, 2, 3 });

		QuickTableFilterField filter = new QuickTableFilterField(quickFilterPane.getDisplayTableModel(),
				new int[] { 1, 2, 3 });
		filter.getTextField().setBackground(Color.WHITE);
		filter.setHintText("Type here to filter EGMs");

		table = new SortableTable(filter.getDisplayTableModel());
		table.setRowSelectionAllowed(true);
		table.setColumnAutoResizable(true);
		table.setAutoResizeMode(256);
		// Initial sort by EGM ID ascending.
		table.sortColumn(1, true, true);
		table.getColumnModel().getColumn(0).setMinWidth(COLUMN_0_MIN_WIDTH);
		table.getColumnModel().getColumn(0).setMaxWidth(COLUMN_0_MAX_WIDTH);
		table.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[] { Color.WHITE, SOME_COLOR }));

		// Checkbox edits reach here because setValueAt fires an event naming column 0; any such
		// edit re-sends the subscription filter.
		model.addTableModelListener(new TableModelListener() {

			public void tableChanged(final TableModelEvent e) {
				if (e.getColumn() == 0) {
					pushFilteredEgmList();
				}
			}

		});
		// Placeholder text; updateStatus at the end of this method replaces it via
		// calculateStateCounts.
		jlblEgmCount = new JLabel("Total EGMs : " + list.size(), SwingConstants.RIGHT);
		jlblEgmCount.setBorder(EGM_COUNT_BORDER);

		// North area: refresh button left of the count label, with the chart below them; center
		// area: filter field above the scrolling table.
		this.add(LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.pinToTheWestAndCenter(ButtonFacade
				.getStockJideButtonById(BUTTON_REFRESH, this, "Refresh", "Refresh EGM(s) List"), jlblEgmCount,
				HORIZONTAL_GAP, VERTICAL_GAP), chart, 2, 2), "North");

		this.add(LayoutHelper.pinToTheNorthAndCenter(filter, new JScrollPane(table)));

		this.updateStatus();
	}

	private boolean isEgmsSelected() {
		for (DrEgmWrapper egm : list) {
			if (egm.isSubscribed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Four-column view over the outer list, read live on every call: 0 is the subscribed flag as a
	 * Boolean checkbox, 1 the ID, 2 the EGM state, 3 the comms state.
	 */
	public class CrEgmTableModel extends AbstractTableModel implements ContextSensitiveTableModel {

		private static final int COLUMN_0 = 0;
		private static final int COLUMN_1 = 1;
		private static final int COLUMN_2 = 2;
		private static final int COLUMN_3 = 3;
		private static final int COLUMN_COUNT = 4;
		private static final long serialVersionUID = 1L;

		public Class<?> getCellClassAt(final int rowIndex, final int columnIndex) {
			return this.getColumnClass(columnIndex);
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			return column == 0 ? Boolean.class : String.class;
		}

		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		@Override
		public String getColumnName(final int column) {

			switch (column) {
			case 0: {
				return "Selected";
			}
			case 1: {
				return "EGM ID";
			}
			case 2: {
				return "EGM State";
			}
			case 3: {
				return "Comms State";
			}
			default: {
				return "";
			}
			}
		}

		public ConverterContext getConverterContextAt(final int rowIndex, final int columnIndex) {
			return null;
		}

		/**
		 * Supplies the checkbox editor for column 0, the only editable column.
		 */
		public EditorContext getEditorContextAt(final int rowIndex, final int columnIndex) {

			if (columnIndex == 0) {
				return BooleanCheckBoxCellEditor.CONTEXT;
			}
			return null;
		}

		/**
		 * Reads the row count from the outer list on each call.
		 */
		public int getRowCount() {
			return PnlDrEgmStatus.this.getWrappers() == null ? 0 : PnlDrEgmStatus.this.getWrappers().size();
		}

		public Object getValueAt(final int rowIndex, final int columnIndex) {

			DrEgmWrapper egm = PnlDrEgmStatus.this.getWrappers().get(rowIndex);

			switch (columnIndex) {
			case COLUMN_0: {
				return egm.isSubscribed();
			}
			case COLUMN_1: {
				return egm.getEgmId();
			}
			case COLUMN_2: {
				return egm.getRgeEgmStateAsString();
			}
			case COLUMN_3: {
				return egm.getCommunicationsStateAsString();
			}
			default: {
				return "";
			}
			}
		}

		@Override
		public boolean isCellEditable(final int rowIndex, final int columnIndex) {
			return columnIndex == COLUMN_0;
		}

		/**
		 * Only column 0 is stored. The event names the column, so the listener in initComponents
		 * sees column 0 and pushes the new selection.
		 */
		@Override
		public void setValueAt(final Object value, final int row, final int col) {
			DrEgmWrapper egm = PnlDrEgmStatus.this.getWrappers().get(row);
			switch (col) {
			case 0: {
				egm.setSubscribed((Boolean) value);

				fireTableChanged(new TableModelEvent(this, row, row, col));

				break;
			}
			default: {
				break;
			}
			}
		}

	}

	/**
	 * Pairs a DrEgm with a subscription flag kept only on this side; the flag starts false and is
	 * not taken from server data.
	 */
	public static class DrEgmWrapper {
		private static final int SUBSCRIBED_COLUMN_MAX_WIDTH = 50;
		private static final int SUBSCRIBED_COLUMN_MIN_WIDTH = 50;
		private final DrEgm egm;
		private boolean subscribed;

		public DrEgmWrapper(final DrEgm egm) {
			this.egm = egm;
		}

		@AnnotationPresentation(name = "Comms State ", columnIndex = 2)
		public String getCommunicationsStateAsString() {
			return egm.getCommunicationsStateAsString();
		}

		public DrEgm getEgm() {
			return egm;
		}

		@AnnotationPresentation(name = "EGM ID ", columnIndex = 1)
		public String getEgmId() {
			return egm.getEgmId();
		}

		@AnnotationPresentation(name = "EGM State ", columnIndex = 3)
		public String getRgeEgmStateAsString() {
			return egm.getRgeEgmStateAsString();
		}

		@AnnotationPresentation(name = "", columnIndex = 0, customClass = Boolean.class, minWidth = SUBSCRIBED_COLUMN_MIN_WIDTH, maxWidth = SUBSCRIBED_COLUMN_MAX_WIDTH)
		public boolean isSubscribed() {
			return subscribed;
		}

		public void setSubscribed(final boolean subscribed) {
			this.subscribed = subscribed;
		}

		/**
		 * Copies only the comms state and EGM state, leaving the ID and the local subscription
		 * flag untouched.
		 */
		public void updateWith(final DrEgm updated) {
			egm.setCommunicationsState(updated.getCommunicationsState());
			egm.setRgeEgmState(updated.getRgeEgmState());
		}

	}

	/**
	 * Chart model with four bars; each point's name must match an EgmState name, ignoring case,
	 * for updateChartPointInfo to set its count.
	 */
	private class GenericChartModelImpl extends GenericChartModel {

		GenericChartModelImpl() {

		}

		public CategoryRange<ChartColor> getXAxisCategory() {

			ChartCategory<ChartColor> cActive = new ChartCategory<ChartColor>("Active", ChartColor.green);
			ChartCategory<ChartColor> cIdle = new ChartCategory<ChartColor>("Idle", ChartColor.orange);
			ChartCategory<ChartColor> cOffLine = new ChartCategory<ChartColor>("Offline", ChartColor.red);
			ChartCategory<ChartColor> cOnline = new ChartCategory<ChartColor>("Online", ChartColor.cyan);

			// Every bar starts at 0.0 until calculateStateCounts sets the real counts.
			ChartPoint pActive = new ChartPoint(cActive, 0.0, ChartColor.green.getHighlight());
			pActive.setName("Active");

			ChartPoint pIdle = new ChartPoint(cIdle, 0.0, ChartColor.orange.getHighlight());
			pIdle.setName("Idle");

			ChartPoint pOffLine = new ChartPoint(cOffLine, 0.0, ChartColor.red.getHighlight());
			pOffLine.setName("Offline");

			ChartPoint pOnline = new ChartPoint(cOnline, 0.0, ChartColor.cyan.getHighlight());
			pOnline.setName("Online");

			// Points are added on each call of this method, in the same order as the categories in
			// the returned range.
			this.addPoint(pActive);
			this.addPoint(pIdle);
			this.addPoint(pOffLine);
			this.addPoint(pOnline);

			return new CategoryRange<ChartColor>().add(cActive).add(cIdle).add(cOffLine).add(cOnline);

		}
	}

}
