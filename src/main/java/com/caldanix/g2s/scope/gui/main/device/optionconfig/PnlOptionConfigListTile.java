/*
 * Builds a tile for an option-config list, with a values panel for the whole object on the left
 * and a hierarchical table of its device options in a scroll pane in the centre. The table model
 * is built from the device options. When a row is expanded, the inner factory builds that row's
 * child component. It wraps the row's child object, which it casts to PnlOptionView, in a
 * FitScrollPane inside a TreeLikeHierarchicalPanel. A null child object gets an empty panel
 * instead.
 */
package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FitScrollPane;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.tables.PnlBasicValues;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class PnlOptionConfigListTile extends PnlFrameHarness
{
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 160);
    private static final int PREFERRED_WIDTH = 100;
    private static final long serialVersionUID = -1;

    private final OptionConfigOptionList2 option;

    /**
     * The field must be assigned before initComponents runs, because initComponents reads it to
     * build both the table model and the values panel.
     */
    public PnlOptionConfigListTile(final OptionConfigOptionList2 option)
    {
        this.option = option;
        initComponents();
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        PnlBasicValues vals = new PnlBasicValues(OptionConfigOptionList2.class, false);
        OptionListHierarchicalTableModel model = new OptionListHierarchicalTableModel(option.getDeviceOptions());
        HierarchicalTable table = new HierarchicalTable();
        table.setModel(model);
        table.setBackground(ColorPalette.TABLE_BG1);
        table.setName("Meter Information");
        // Only the first column gets a width hint (100 pixels); the table sizes the other columns
        // itself.
        table.getColumnModel().getColumn(0).setPreferredWidth(PREFERRED_WIDTH);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setComponentFactory(new HierarchicalTableComponentFactoryImpl());
        vals.setData(option);
        add(vals, BorderLayout.WEST);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }

    /**
     * Supplies the component shown under an expanded table row, from the child object the table
     * passes in.
     */
    private class HierarchicalTableComponentFactoryImpl implements HierarchicalTableComponentFactory
    {
        public Component createChildComponent(final HierarchicalTable paramTable, final Object paramObject,
                final int paramInt)
        {
            Component c;
            // A null child still gets a component, an empty JPanel, so the expansion never
            // receives null.
            if (paramObject == null)
            {
                c = new JPanel();
            }
            else
            {
                TreeLikeHierarchicalPanel container = new TreeLikeHierarchicalPanel(
                        new FitScrollPane((PnlOptionView) paramObject));
                c = container;
            }
            return c;
        }

        /**
         * Nothing is released here because the created components hold no resources beyond normal
         * Swing garbage collection.
         */
        public void destroyChildComponent(final HierarchicalTable paramTable, final Component paramComponent,
                final int paramInt)
        {
            // Nothing
        }
    }
}
