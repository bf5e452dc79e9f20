// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table that paints cells with the styles of its model ({@link StyleModel}), of a
 * {@link CellStyleProvider} and of a {@link TableStyleProvider}.
 */
public class JideTable extends JTable
{
    private static final long serialVersionUID = 1L;
    private static final String STYLE_ICON = "jide.styleIcon";

    private transient TableStyleProvider tableStyleProvider;
    private transient CellStyleProvider cellStyleProvider;
    private boolean columnAutoResizable;
    private transient TableCellRenderer defaultCellRenderer;

    /** An empty table. */
    public JideTable()
    {
        super();
    }

    /** A table of a model. */
    public JideTable(final TableModel model)
    {
        super(model);
    }

    /** Sets the provider of whole-table styles such as row stripes. */
    public void setTableStyleProvider(final TableStyleProvider provider)
    {
        this.tableStyleProvider = provider;
        repaint();
    }

    /** The provider of whole-table styles. */
    public TableStyleProvider getTableStyleProvider()
    {
        return this.tableStyleProvider;
    }

    /** Sets the provider of cell styles. */
    public void setCellStyleProvider(final CellStyleProvider provider)
    {
        this.cellStyleProvider = provider;
        repaint();
    }

    /** Lets the user resize columns to fit their content (double click on the header edge). */
    public void setColumnAutoResizable(final boolean resizable)
    {
        // This stub only stores the flag, so double-clicking the header edge resizes nothing. In
        // JIDE's JideTable the flag turns that resizing on.
        this.columnAutoResizable = resizable;
    }

    /** Answers true when columns may be resized to fit. */
    public boolean isColumnAutoResizable()
    {
        return this.columnAutoResizable;
    }

    /** Sets the renderer of every cell (null restores the renderers by column class). */
    public void setDefaultCellRenderer(final TableCellRenderer renderer)
    {
        this.defaultCellRenderer = renderer;
        repaint();
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column)
    {
        return this.defaultCellRenderer != null ? this.defaultCellRenderer : super.getCellRenderer(row, column);
    }

    /** The row of the innermost model shown at a view row. */
    public int getActualRowAt(final int row)
    {
        final int modelRow = row < 0 ? row : convertRowIndexToModel(row);
        return TableModelWrapperUtils.getActualRowAt(getModel(), modelRow);
    }

    @Override
    public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column)
    {
        final Component c = super.prepareRenderer(renderer, row, column);
        if (c instanceof javax.swing.JLabel && ((javax.swing.JLabel) c).getClientProperty(STYLE_ICON) != null)
        {
            // the icon came from a cell style of an earlier cell: clear it
            ((javax.swing.JLabel) c).setIcon(null);
            ((javax.swing.JLabel) c).putClientProperty(STYLE_ICON, null);
        }
        if (isRowSelected(row))
        {
            return c;
        }
        c.setBackground(getBackground());
        c.setForeground(getForeground());
        c.setFont(getFont());
        if (this.tableStyleProvider != null)
        {
            apply(c, this.tableStyleProvider.getCellStyleAt(this, row, column));
        }
        final int modelColumn = convertColumnIndexToModel(column);
        if (this.cellStyleProvider != null)
        {
            apply(c, this.cellStyleProvider.getCellStyleAt(getModel(), row, modelColumn));
        }
        final TableModel inner = TableModelWrapperUtils.getActualTableModel(getModel(), StyleModel.class);
        if (inner instanceof StyleModel && ((StyleModel) inner).isCellStyleOn())
        {
            int actual = convertRowIndexToModel(row);
            for (TableModel m = getModel(); m != inner && m instanceof TableModelWrapper && actual >= 0;
                    m = ((TableModelWrapper) m).getActualModel())
            {
                actual = ((TableModelWrapper) m).getActualRowAt(actual);
            }
            if (actual >= 0)
            {
                apply(c, ((StyleModel) inner).getCellStyleAt(actual, modelColumn));
            }
        }
        return c;
    }

    private void apply(final Component c, final CellStyle style)
    {
        if (style == null)
        {
            return;
        }
        if (style.getBackground() != null)
        {
            c.setBackground(style.getBackground());
            if (c instanceof JComponent)
            {
                ((JComponent) c).setOpaque(true);
            }
        }
        if (style.getIcon() != null && c instanceof javax.swing.JLabel)
        {
            ((javax.swing.JLabel) c).setIcon(style.getIcon());
            ((javax.swing.JLabel) c).putClientProperty(STYLE_ICON, Boolean.TRUE);
        }
        if (style.getForeground() != null)
        {
            c.setForeground(style.getForeground());
        }
        if (style.getFont() != null)
        {
            c.setFont(style.getFont());
        }
        else if (style.getFontStyle() >= 0)
        {
            c.setFont(c.getFont().deriveFont(style.getFontStyle()));
        }
    }
}
