/*
 * Shows a table of GatHistoryDetail rows above a titled detail area in a vertical split pane. Each
 * row gives the date, activity, status and the pending, passed and failed counts. The table model
 * keeps the history sorted by start time. The table sits on a chain of wrappers: a QuickFilterPane
 * over the model, a QuickTableFilterField over that pane's display model, and the SortableTable
 * over the field's display model. Releasing the mouse over a selected row maps it back to the
 * model and replaces the detail area with a GatScanDetailView of that run's scan details.
 */
package com.caldanix.rgs.regulator.gat;

import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.SearchableUtils;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.rgs.regulator.util.ComponentUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import uber.prime.utils.DateUtil;

@SuppressWarnings("serial")
class GatHistoryView extends JPanel {
  private final JPanel detailPanel;
  private final SortableTable table;
  private final GatHistoryTableModel tableModel;

  GatHistoryView(final Collection<GatHistoryDetail> historyDetails) {
    this.tableModel = new GatHistoryTableModel(historyDetails);

    setLayout(new BorderLayout(5, 5));

    // build the filter field
    QuickFilterPane quickFilter = new QuickFilterPane(this.tableModel);
    // The filter field drives the quick-filter pane's display model. The table itself is built on
    // the filter field's display model.
    QuickTableFilterField filter = new QuickTableFilterField(quickFilter.getDisplayTableModel());
    this.table = new SortableTable(filter.getDisplayTableModel());

    // turn on searching for the table
    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    SearchableUtils.installSearchable(this.table);

    TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(this.table);
    installer.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());

    // let the table have row rollover effects
    RolloverTableUtils.install(this.table);

    // Reacts on mouse release, not on selection change, so clicking the already selected row
    // rebuilds its detail view. Keyboard selection does not update the detail area.
    this.table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(
        final MouseEvent e
      ) {
        // A value of -1 means no row is selected, and then the detail area is left unchanged.
        int selected = GatHistoryView.this.getTable().getSelectedRow();
        if (selected >= 0) {
          // map the sorted view row back to the row in the underlying model
          int offset = TableModelWrapperUtils.getActualRowAt(GatHistoryView.this.getTable().getModel(), selected);
          // The offset is an index into the model's cache, not a view row, which is why get is
          // called with the mapped value.
          GatHistoryDetail detail = GatHistoryView.this.getTableModel().get(offset);
          GatScanDetailView detailView = new GatScanDetailView(detail.getScanDetails());
          GatHistoryView.this.showView(detailView);
        }
      }
    });

    // put the table in a scroll pane
    JScrollPane scroll = new JScrollPane(this.table);
    scroll.getViewport().setBackground(Color.white);

    JPanel headerRow = new JPanel(new BorderLayout());
    headerRow.add(filter, BorderLayout.CENTER);

    this.detailPanel = new JPanel();
    this.detailPanel.setPreferredSize(new Dimension(1000, 480));
    // This placeholder stays until the first row is picked, then showView replaces it.
    this.detailPanel.add(new JLabel("Details of selected EGM/Component"));
    ComponentUtil.traceComponent(this.detailPanel);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(headerRow, BorderLayout.NORTH);
    mainPanel.add(scroll, BorderLayout.CENTER);

    JPanel southPanel = new JPanel(new BorderLayout(5, 5));
    southPanel.add(LayoutHelper.addTitledBorderTo("Detail", this.detailPanel), BorderLayout.CENTER);

    JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
    splitPane.add(new JScrollPane(mainPanel), JideBoxLayout.VARY);
    splitPane.add(new JScrollPane(southPanel), JideBoxLayout.FLEXIBLE);
    add(splitPane, BorderLayout.CENTER);

    // auto resize all the columns
    TableUtils.autoResizeAllColumns(this.table);
  }

  SortableTable getTable() {
    return this.table;
  }

  GatHistoryTableModel getTableModel() {
    return this.tableModel;
  }

  /**
   * Removes the old contents before adding the new view, so the panel holds one detail view at a
   * time. revalidate lays out the new child and repaint clears what the removed one drew.
   */
  void showView(final GatScanDetailView view) {
    this.detailPanel.removeAll();
    this.detailPanel.add(view);
    this.detailPanel.revalidate();
    this.detailPanel.repaint();
  }

  class GatHistoryTableModel extends AbstractTableModel {
    private final List<GatHistoryDetail> cache;

    GatHistoryTableModel(final Collection<GatHistoryDetail> historyDetails) {
      // Sorted once at construction by start time and then serial, oldest first. Later changes to
      // the passed collection do not reach the table.
      this.cache = historyDetails.stream().sorted().collect(Collectors.toList());
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
      switch (columnIndex) {
        case 3:
        case 4:
        case 5:
          return Integer.class;
        default:
          return String.class;
      }
    }

    @Override
    public int getColumnCount() {
      return 6;
    }

    @Override
    public String getColumnName(
      final int columnIndex
    ) {
      switch (columnIndex) {
        case 0:
          return "Date";
        case 1:
          return "Activity";
        case 2:
          return "Status";
        case 3:
          return "Pending";
        case 4:
          return "Passed";
        case 5:
          return "Failed";
        default:
          return super.getColumnName(columnIndex);
      }
    }

    @Override
    public int getRowCount() {
      return this.cache.size();
    }

    @Override
    public Object getValueAt(
      final int rowIndex,
      final int columnIndex
    ) {
      GatHistoryDetail detail = this.cache.get(rowIndex);
      switch (columnIndex) {
        case 0:
          return DateUtil.formatXML(detail.getStartTime());
        case 1:
          return detail.getActivity();
        case 2:
          return detail.getStatus();
        case 3:
          // These counts are the ones stored when the history detail was built, not live counts of
          // the scan details.
          return detail.getPendingCount();
        case 4:
          return detail.getPassedCount();
        case 5:
          return detail.getFailedCount();
        default:
          return null;
      }
    }

    @Override
    public boolean isCellEditable(
      final int rowIndex,
      final int columnIndex
    ) {
      // Every cell is read-only, so clicks only select rows.
      return false;
    }

    GatHistoryDetail get(  // this method is NOT part of TableModel
      final int offset
    ) {
      // The offset must be a model index; passing a sorted or filtered view row would return the
      // wrong history.
      return this.cache.get(offset);
    }
  }
}
