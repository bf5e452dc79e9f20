/*
 * Shows one table row for each GAT component of each given EGM, with a collapsible filter editor,
 * type-ahead search and a Scan button. The inner table model builds its rows once, from EGM and
 * component pairs sorted by EGM and then by component. The view wraps that model in JIDE's
 * filterable model and a SortableTable, so view rows and model rows differ once the user sorts or
 * filters. Scan walks every row the table currently shows and builds one GatScanDetail per row. It
 * then starts a GatScanView.GatScanWorker on that list and opens a dialog whose GatScanDetailView
 * shares the same list.
 */
package com.caldanix.rgs.regulator.gat;

import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableCustomFilterEditor;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.SearchableUtils;
import com.caldanix.rgs.regulator.model.RegulatorEgm;
import com.caldanix.rgs.regulator.model.RegulatorGatComponent;
import com.caldanix.rgs.regulator.model.RegulatorModel;
import com.caldanix.rgs.regulator.util.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import org.eclipse.jetty.websocket.common.util.TextUtil;

import uber.prime.utils.CollectionUtil;

@SuppressWarnings("serial")
public class GatCustomScanView extends JPanel {
  SortableTable table;
  GatCustomScanTableModel tableModel;

  GatCustomScanView(
    final Collection<RegulatorEgm> egms
  ) {
    this.tableModel = new GatCustomScanTableModel(egms);
    TableCustomFilterEditor filterEditor = new TableCustomFilterEditor(this.tableModel);
    filterEditor.setStyle(1);
    filterEditor.setCollapsed(true);

    this.table = new SortableTable(filterEditor.getFilterableTableModel());
    this.table.setAutoResizeMode(256);
    this.table.setPreferredScrollableViewportSize(new Dimension(650, 500));
    SearchableUtils.installSearchable(this.table);

    TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(this.table);
    installer.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
    RolloverTableUtils.install(this.table);

    JButton scan = new JButton("Scan");
    scan.addActionListener(event -> {
      doScan();
    });

    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(scan, BorderLayout.NORTH);

    JPanel tablePanel = new JPanel(new BorderLayout(5,5));
    tablePanel.add(filterEditor, BorderLayout.NORTH);
    tablePanel.add(new JScrollPane(this.table), BorderLayout.CENTER);

    setLayout(new BorderLayout(10, 10));
    add(tablePanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.EAST);

    TableUtils.autoResizeAllColumns(this.table);
  }

  void doScan() {
    List<GatScanDetail> details = CollectionUtil.newArrayList("details");

    // The row count comes from the table's wrapped model, so rows hidden by the filter are left
    // out of the scan.
    int rowCount = this.table.getModel().getRowCount();
    for (int i = 0; i < rowCount; i++) {
      String egmId = (String) this.table.getValueAt(i, 0);
      // Maps the view row back through sorting and filtering to an index into tableModel's cache,
      // so the entity read next matches the row the user sees.
      int actualRow = this.table.getActualRowAt(i);
      String componentId = this.tableModel.cache.get(actualRow).component.getComponentId();
      System.out.println(egmId + " " + componentId);
      // The EGM is looked up again by its ID in the shared RegulatorModel instead of being taken
      // from the cached entity.
      RegulatorEgm egm = RegulatorModel.getInstance().getEgm(egmId);
      // The component ID in column 2 is cut to at most 25 characters for display, so the full ID is
      // read from the row's entity in the raw model for this equality check.
      RegulatorGatComponent component = egm.getGatComponents().stream()
        .filter(item -> item.getComponentId().equals(componentId))
        .findFirst()
        .orElse(null);
      // Details are added in the table's current visual order, so a sorted table gives a sorted
      // scan list.
      details.add(new GatScanDetail(egm, component));
    }

    GatScanDetailView view = new GatScanDetailView(details);

    // Worker works directly on the details in the view
    new GatScanView.GatScanWorker(view, details).execute();

    // The dialog is opened after the worker is started, so the worker can already be updating
    // these details while the view appears.
    DialogUtil.showDialog("Quick Scan", this, view);
  }

  class GatCustomScanTableModel extends AbstractTableModel {
    /**
     * Holds one entity per EGM and component pair, so an EGM with three components gives three
     * rows and an EGM with none gives no row.
     */
    private final List<GatCustomScanEntity> cache = new ArrayList<>();

    GatCustomScanTableModel(
      final Collection<RegulatorEgm> egms
    ) {
      egms.forEach(egm -> egm.getGatComponents().forEach(component -> this.cache.add(new GatCustomScanEntity(egm, component))));
      // Uses GatCustomScanEntity.compareTo, ordering by EGM first and then by component within
      // each EGM.
      Collections.sort(this.cache);
    }

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public String getColumnName(final int columnIndex) {
      switch (columnIndex) {
        case 0:
          return "EGM ID";
        case 1:
          return "Machine ID";
        case 2:
          return "Component ID";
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
      GatCustomScanEntity entity = this.cache.get(rowIndex);
      switch (columnIndex) {
        case 0:
          // doScan casts this column's value to String, so this value has to stay a String.
          return entity.egm.getEgmId().getValue();
        case 1:
          return entity.egm.getMachineId();
        case 2:
          return TextUtil.maxStringLength(25, entity.component.getComponentId());
        default:
          return null;
      }
    }
  }

  /**
   * Pairs one EGM with one of its GAT components as a table row. Ordering compares the EGM first
   * and falls back to the component only on a tie. equals and hashCode use the same two fields and
   * treat null fields as equal to each other.
   */
  private class GatCustomScanEntity implements Comparable<GatCustomScanEntity> {
    RegulatorGatComponent component;
    RegulatorEgm egm;

    GatCustomScanEntity(
      final RegulatorEgm egm,
      final RegulatorGatComponent component
    ) {
      this.egm = egm;
      this.component = component;
    }

    @Override
    public int compareTo(
      final GatCustomScanEntity o
    ) {
      int rc = this.egm.compareTo(o.egm);
      if (rc != 0) {
        return rc;
      }

      return this.component.compareTo(o.component);
    }

    @Override
    public boolean equals(
      final Object obj
    ) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      GatCustomScanEntity other = (GatCustomScanEntity)obj;
      if (this.component == null) {
        if (other.component != null) {
          return false;
        }
      } else
        if (!this.component.equals(other.component)) {
          return false;
        }
      if (this.egm == null) {
        if (other.egm != null) {
          return false;
        }
      } else
        if (!this.egm.equals(other.egm)) {
          return false;
        }
      return true;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = (prime * result) + ((this.component == null) ? 0 : this.component.hashCode());
      result = (prime * result) + ((this.egm == null) ? 0 : this.egm.hashCode());
      return result;
    }
  }
}
