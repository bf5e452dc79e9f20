// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A table whose rows, when their model says so, open a child component: a double click on an
 * expandable row shows the component built by the component factory in a window of its own,
 * released again when the window closes.
 */
public class HierarchicalTable extends JideTable
{
    private static final long serialVersionUID = 1L;

    private transient HierarchicalTableComponentFactory componentFactory;

    /** An empty table. */
    public HierarchicalTable()
    {
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                final int row = rowAtPoint(e.getPoint());
                if (e.getClickCount() == 2 && row >= 0)
                {
                    expandRow(row);
                }
            }
        });
    }

    /** Sets the factory of the child components. */
    public void setComponentFactory(final HierarchicalTableComponentFactory factory)
    {
        this.componentFactory = factory;
    }

    /** Opens the child component of a row, when the model allows it. */
    public void expandRow(final int row)
    {
        if (!(getModel() instanceof HierarchicalTableModel) || this.componentFactory == null)
        {
            return;
        }
        final HierarchicalTableModel model = (HierarchicalTableModel) getModel();
        final int modelRow = convertRowIndexToModel(row);
        if (!model.hasChild(modelRow) || !model.isExpandable(modelRow))
        {
            return;
        }
        final Component child = this.componentFactory.createChildComponent(this, model.getChildValueAt(modelRow),
                modelRow);
        // This stub opens the child component in a dialog of its own. JIDE's HierarchicalTable
        // shows it inside the table, under its row.
        final JDialog window = new JDialog(SwingUtilities.getWindowAncestor(this), String.valueOf(getValueAt(row, 0)));
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        window.getContentPane().add(child, BorderLayout.CENTER);
        window.addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosed(final java.awt.event.WindowEvent e)
            {
                HierarchicalTable.this.componentFactory.destroyChildComponent(HierarchicalTable.this, child, modelRow);
            }
        });
        window.pack();
        window.setLocationRelativeTo(this);
        window.setVisible(true);
    }
}
