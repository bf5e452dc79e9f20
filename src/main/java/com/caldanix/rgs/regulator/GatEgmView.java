/*
 * Panel that shows the GAT table with a quick filter field, sorting, searching, row rollover and a
 * header menu that resizes columns. Data flows from GatEgmTableModel through the QuickFilterPane
 * and QuickTableFilterField display models into the SortableTable. Because of this chain, changes
 * that post makes to the model reach the filtered, sorted view. post accepts any message-bus event
 * but acts only on component-verification events.
 */
package com.caldanix.rgs.regulator;

import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.SearchableUtils;
import com.caldanix.gsa.g2s.events.GatVerificationTerminalComponentMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class GatEgmView extends JPanel implements MessageBus.MessageBusListener
{
    SortableTable table;
    /**
     * This model backs the quick filter pane, whose filtered view the sortable table shows.
     */
    GatEgmTableModel tableModel = new GatEgmTableModel();

    GatEgmView()
    {
        super();

        setLayout(new BorderLayout(5,5));

        // Each wrapper reads the previous one's display model, so the order model, pane, field,
        // table is what lets filtering reach the table.
        final QuickFilterPane quickFilter = new QuickFilterPane(tableModel);
        final QuickTableFilterField filter = new QuickTableFilterField(quickFilter.getDisplayTableModel());
        this.table = new SortableTable(filter.getDisplayTableModel());

        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        SearchableUtils.installSearchable(table);

        final TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(table);
        installer.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());

        RolloverTableUtils.install(table);

        final JScrollPane scroll = new JScrollPane(table);
        // Paints the empty viewport area below the last row white.
        scroll.getViewport().setBackground(Color.white);

        final JPanel headerRow = new JPanel(new BorderLayout());
        headerRow.add(filter, BorderLayout.CENTER);

        final JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(headerRow, BorderLayout.NORTH);
        mainPanel.add(scroll,BorderLayout.CENTER);

        add(mainPanel,BorderLayout.CENTER);

        // Runs last, so column widths are computed after the table is fully configured.
        TableUtils.autoResizeAllColumns(table);
    }

    public void post(final AbstractMBEvent event)
    {
        // Any other event type is ignored.
        if (event instanceof GatVerificationTerminalComponentMBEvent)
        {
            final GatVerificationTerminalComponentMBEvent componentEvent = (GatVerificationTerminalComponentMBEvent)event;
            this.tableModel.update(componentEvent);
        }
    }
}
