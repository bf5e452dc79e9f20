// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * A panel to filter a table by text; it can be collapsed to a header line.
 * {@link #getFilterableTableModel()} is the filtered model.
 */
public class TableCustomFilterEditor extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final FilterableTableModel filterableModel;
    private final JPanel body = new JPanel(new BorderLayout());
    private int style;

    /** An editor filtering the given model. */
    public TableCustomFilterEditor(final TableModel model)
    {
        super(new BorderLayout());
        this.filterableModel = new FilterableTableModel(model);
        final JTextField text = new JTextField();
        text.addActionListener(e -> this.filterableModel.setFilterText(text.getText()));
        this.body.add(new JLabel("Filter: "), BorderLayout.WEST);
        this.body.add(text, BorderLayout.CENTER);
        add(this.body, BorderLayout.CENTER);
    }

    /** The filtered model. */
    public FilterableTableModel getFilterableTableModel()
    {
        return this.filterableModel;
    }

    /** Sets the layout style (one layout is offered). */
    public void setStyle(final int style)
    {
        this.style = style;
    }

    /** The layout style. */
    public int getStyle()
    {
        return this.style;
    }

    /** Hides or shows the filter fields. */
    public void setCollapsed(final boolean collapsed)
    {
        this.body.setVisible(!collapsed);
    }
}
