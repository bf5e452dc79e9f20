/*
 * Shows a set of GAT scan details as a filterable, sortable, read-only table beside a pie chart
 * that counts the details in each verify state. The inner table model holds a sorted list of the
 * details. The table reads that list through two filter layers, and updateCategoryCounts rebuilds
 * the chart from the model's getCategoryCounts. Updates arrive through process, which has the
 * model refresh the matching rows and then recounts, so the table and the chart stay in step.
 */
package com.caldanix.rgs.regulator.gat;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.ChartType;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.model.RealPosition;
import com.jidesoft.chart.render.DefaultPieSegmentRenderer;
import com.jidesoft.chart.render.LinePieLabelRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.range.Positionable;
import com.jidesoft.swing.SearchableUtils;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.core.enums.VerifyState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.eclipse.jetty.websocket.common.util.TextUtil;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

public class GatScanDetailView extends JPanel
{

	private final DefaultChartModel    chartModel;
	private final ChartCategory<VerifyState> completed;
	private final JPanel               detailPanel;
	private final ChartCategory<VerifyState> error;
	private final ChartCategory<VerifyState> failed;
	private final ChartCategory<VerifyState> inProcess;
	private final ChartCategory<VerifyState> passed;
	private final ChartCategory<VerifyState> queued;
	private final SortableTable        table;
	private final GatScanTableModel    tableModel;

	/**
	 * Builds the model, the filter and table chain, the detail area and the chart, then fills the
	 * chart once. updateCategoryCounts reads chartModel and the six categories, so that call has
	 * to stay after they are assigned.
	 */
	GatScanDetailView(final Collection<GatScanDetail> scanDetails)
	{
		this.tableModel = new GatScanTableModel(scanDetails);

		final BorderLayout layout = new BorderLayout(5, 5);
		setLayout(layout);

		final QuickFilterPane quickFilter = new QuickFilterPane(this.tableModel);

		// The table sits on the filter field's display model, which wraps the quick-filter pane's
		// model, which wraps tableModel. Row indices seen by the table are view indices after
		// filtering and sorting, not positions in cache.
		final QuickTableFilterField filter = new QuickTableFilterField(quickFilter.getDisplayTableModel());
		this.table = new SortableTable(filter.getDisplayTableModel());

		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final Dimension dim = new Dimension(720, 480);
		this.table.setPreferredScrollableViewportSize(dim);
		SearchableUtils.installSearchable(this.table);
		final TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(this.table);

		installer.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());

		RolloverTableUtils.install(this.table);

		final JScrollPane scroll = new JScrollPane(this.table);
		scroll.getViewport().setBackground(Color.white);

		final JPanel headerRow = new JPanel(new BorderLayout());
		headerRow.add(filter, BorderLayout.CENTER);

		this.detailPanel = new JPanel();
		this.detailPanel.add(new JLabel("Details of selected EGM/Component"));

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(headerRow, BorderLayout.NORTH);
		mainPanel.add(scroll, BorderLayout.CENTER);

		// Each category gets its own Highlight, and setHighlightStyle below binds that Highlight
		// to a color. That is how a pie segment takes the color of its state.
		final Highlight queuedHighlight = new Highlight(VerifyState.QUEUED.getFacet());
		final Highlight inProcessHighlight = new Highlight(VerifyState.IN_PROCESS.getFacet());
		final Highlight completedHighlight = new Highlight(VerifyState.COMPLETE.getFacet());
		final Highlight errorHighlight = new Highlight(VerifyState.ERROR.getFacet());
		final Highlight failedHighlight = new Highlight(VerifyState.FAILED.getFacet());
		final Highlight passedHighlight = new Highlight(VerifyState.PASSED.getFacet());

		this.completed = new ChartCategory<>("Completed", VerifyState.COMPLETE, completedHighlight);
		this.error = new ChartCategory<>("Error", VerifyState.ERROR, errorHighlight);
		this.failed = new ChartCategory<>("Failed", VerifyState.FAILED, failedHighlight);
		this.inProcess = new ChartCategory<>("In Process", VerifyState.IN_PROCESS, inProcessHighlight);
		this.passed = new ChartCategory<>("Passed", VerifyState.PASSED, passedHighlight);
		this.queued = new ChartCategory<>("Queued", VerifyState.QUEUED, queuedHighlight);

		this.chartModel = new DefaultChartModel();
		final ChartStyle queuedStyle = new ChartStyle(Color.gray);
		final ChartStyle inProcessStyle = new ChartStyle(Color.blue);
		final ChartStyle completedStyle = new ChartStyle(Color.cyan);
		final ChartStyle errorStyle = new ChartStyle(Color.magenta);
		final ChartStyle failedStyle = new ChartStyle(Color.red);
		final ChartStyle passedStyle = new ChartStyle(Color.green);

		final Chart pieChart = new Chart(new Dimension(200, 200));
		pieChart.setChartType(ChartType.PIE);
		pieChart.setSelectionShowsOutline(false);
		pieChart.addModel(this.chartModel);
		final DefaultPieSegmentRenderer renderer = pieChart.getPieSegmentRenderer();
		renderer.setAlwaysShowOutlines(false);
		renderer.setOutlineWidth(1.0F);
		renderer.setPieLabelRenderer(new LinePieLabelRenderer());
		pieChart.setHighlightStyle(queuedHighlight, queuedStyle);
		pieChart.setHighlightStyle(inProcessHighlight, inProcessStyle);
		pieChart.setHighlightStyle(completedHighlight, completedStyle);
		pieChart.setHighlightStyle(errorHighlight, errorStyle);
		pieChart.setHighlightStyle(failedHighlight, failedStyle);
		pieChart.setHighlightStyle(passedHighlight, passedStyle);

		final JPanel eastPanel = new JPanel(new BorderLayout(5, 5));
		eastPanel.add(LayoutHelper.addTitledBorderTo("Detail", this.detailPanel), BorderLayout.CENTER);
		eastPanel.add(pieChart, BorderLayout.NORTH);

		add(mainPanel, BorderLayout.CENTER);
		add(eastPanel, BorderLayout.EAST);

		TableUtils.autoResizeAllColumns(this.table);

		updateCategoryCounts();
	}

	/**
	 * Adds one pie segment for a category. Counts of zero or less are skipped so the chart draws
	 * no empty slice or label: with 3 queued and 0 passed, only the queued segment is added.
	 */
	void addPoint(final Positionable positional, final int value)
	{
		// make sure the value has something in it.
		if (value > 0)
		{
			this.chartModel.addPoint(positional, new RealPosition(value), true);
		}
	}

	/**
	 * The model must be updated before recounting, because the counts are read from its cache.
	 */
	void process(final List<GatScanDetail> details)
	{
		this.tableModel.process(details);
		updateCategoryCounts();
	}

	/**
	 * Clears every point and adds them again from fresh counts, so repeated calls never stack
	 * segments. The map holds all six keys, so each Integer unboxes without a null.
	 */
	void updateCategoryCounts()
	{
		this.chartModel.clearPoints();

		final Map<VerifyState, Integer> counts = this.tableModel.getCategoryCounts();
		addPoint(this.queued, counts.get(VerifyState.QUEUED));
		addPoint(this.inProcess, counts.get(VerifyState.IN_PROCESS));
		addPoint(this.error, counts.get(VerifyState.ERROR));
		addPoint(this.completed, counts.get(VerifyState.COMPLETE));
		addPoint(this.failed, counts.get(VerifyState.FAILED));
		addPoint(this.passed, counts.get(VerifyState.PASSED));
	}

	/**
	 * Read-only table model over a list of scan details that is sorted once at build time. Rows
	 * are appended by addGatScanDetail and changed in place by process.
	 */
	class GatScanTableModel extends AbstractTableModel
	{
		private final List<GatScanDetail> cache;

		GatScanTableModel()
		{
			this(CollectionUtil.newArrayList("cache"));
		}

		GatScanTableModel(final Collection<GatScanDetail> scanDetails)
		{

			// sorted() uses natural ordering, so GatScanDetail must be Comparable or the stream
			// throws ClassCastException. The caller's collection is not reordered.
			this.cache = scanDetails.stream().sorted().collect(Collectors.toList());
		}

		@Override
		public int getColumnCount()
		{
			// Must stay equal to the number of cases handled in getColumnName and getValueAt.
			return 5;
		}

		@Override
		public String getColumnName(final int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					return "Date";

				case 1:
					return "EGM ID";

				case 2:
					return "Component ID";

				case 3:
					return "Status";

				case 4:
					return "Result";

				default:
				{
					// Past the five named columns, AbstractTableModel supplies spreadsheet-style
					// letters, for example F for index 5.
					return super.getColumnName(columnIndex);
				}
			}
		}

		@Override
		public int getRowCount()
		{
			return this.cache.size();
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex)
		{
			// rowIndex is a model index into cache. A value outside 0 to size minus 1 throws from
			// List.get.
			final GatScanDetail detail = this.cache.get(rowIndex);

			switch (columnIndex)
			{
				case 0:
					return DateUtil.formatXML(detail.getDateTime());

				case 1:
					return detail.getEgm().getEgmId().getValue();

				case 2:
					// The component ID goes through TextUtil with a limit of 25, so long IDs do
					// not widen the column.
					return TextUtil.maxStringLength(25, detail.getComponent().getComponentId());

				case 3:
					return detail.getStateAsString();

				case 4:
					return detail.getVerifyResult();

				default:
					return null;
			}
		}

		@Override
		public boolean isCellEditable(final int rowIndex, final int columnIndex)
		{
			return false;
		}

		/**
		 * Reports the old row count as the inserted index: with 4 rows, the new detail lands at
		 * index 4. Rows added this way are not placed in sorted order.
		 */
		void addGatScanDetail(final GatScanDetail detail)
		{
			final int rows = this.getRowCount();

			this.cache.add(detail);

			this.fireTableRowsInserted(rows, rows);
		}

		/**
		 * Counts details per state in one pass over cache. A detail with no state yet is counted
		 * as queued along with the QUEUED ones, so 2 unset details and 1 QUEUED detail give a
		 * queued count of 3. A present state other than the six checked adds to no counter.
		 */
		Map<VerifyState, Integer> getCategoryCounts()
		{
			int queueCount = 0;
			int inProcessCount = 0;
			int completeCount = 0;
			int errorCount = 0;
			int passedCount = 0;
			int failedCount = 0;

			for (final GatScanDetail detail : this.cache)
			{
				if (detail.getState().isMissing())
				{
					queueCount++;
				}
				else
				{
					final VerifyState state = detail.getState().get();

					if (state == VerifyState.COMPLETE)
					{
						completeCount++;
					}
					else if (state == VerifyState.ERROR)
					{
						errorCount++;
					}
					else if (state == VerifyState.FAILED)
					{
						failedCount++;
					}
					else if (state == VerifyState.IN_PROCESS)
					{
						inProcessCount++;
					}
					else if (state == VerifyState.PASSED)
					{
						passedCount++;
					}
					else if (state == VerifyState.QUEUED)
					{
						queueCount++;
					}
				}
			}

			// All six states are put, even with a count of zero, so callers can unbox any of these
			// keys.
			final Map<VerifyState, Integer> result = CollectionUtil.newMap("categoryCounts", VerifyState.class);

			result.put(VerifyState.QUEUED, queueCount);
			result.put(VerifyState.IN_PROCESS, inProcessCount);
			result.put(VerifyState.COMPLETE, completeCount);
			result.put(VerifyState.ERROR, errorCount);
			result.put(VerifyState.PASSED, passedCount);
			result.put(VerifyState.FAILED, failedCount);
			return result;
		}

		/**
		 * For each incoming detail, finds the entry in cache that is equal to it and copies the
		 * incoming state and verify result into that entry. A detail without a state leaves the
		 * entry unchanged.
		 */
		void process(final List<GatScanDetail> details)
		{
			details.forEach(scanDetail -> {
				final int offset = this.cache.indexOf(scanDetail);

				if (offset != -1)
				{
					final GatScanDetail cacheValue = this.cache.get(offset);

					if (scanDetail.getState().isPresent())
					{
						cacheValue.update(scanDetail.getState().get(), scanDetail.getVerifyResult());
					}
				}

				this.fireTableRowsUpdated(offset, offset);
			});

		}
	}
}
