// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

/**
 * A table of a {@link TreeTableModel}: the first column is indented by depth and marked with
 * "+"/"-" for rows with children; a click on the mark (or a double click on the row) expands or
 * collapses the row.
 */
public class TreeTable extends JideTable
{
    private static final long serialVersionUID = 1L;
    private static final int INDENT = 16;

    private boolean expandAllAllowed = true;
    private boolean showTreeLines;
    private boolean sortable;

    /** A tree table of a model. */
    public TreeTable(final TreeTableModel<?> model)
    {
        super(model);
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                final int row = rowAtPoint(e.getPoint());
                final int column = columnAtPoint(e.getPoint());
                if (row < 0 || convertColumnIndexToModel(column) != 0)
                {
                    return;
                }
                final int markEnd = (getTreeModel().getLevel(row) + 1) * INDENT;
                final int x = e.getX() - getCellRect(row, column, false).x;
                if (e.getClickCount() == 2 || x < markEnd)
                {
                    toggle(row);
                }
            }
        });
    }

    /** The model, as a tree table model. */
    public TreeTableModel<?> getTreeModel()
    {
        return (TreeTableModel<?>) getModel();
    }

    /** Expands or collapses the row at an index. */
    public void expandRow(final int row, final boolean expand)
    {
        getTreeModel().expandRow(row, expand);
    }

    /** The row at an index. */
    public Row getRowAt(final int row)
    {
        return getTreeModel().getRowAt(row);
    }

    /** The index of a row, or -1 when it is not shown. */
    public int getRowIndex(final Row row)
    {
        return getTreeModel().getRowIndex(row);
    }

    /** Selects a row. */
    public void setSelectedRow(final Row row)
    {
        final int index = getRowIndex(row);
        if (index >= 0)
        {
            setRowSelectionInterval(index, index);
        }
        else
        {
            clearSelection();
        }
    }

    /** Collapses the expanded rows of the deepest expanded level. */
    public void collapseLastLevel()
    {
        final TreeTableModel<?> model = getTreeModel();
        int deepest = -1;
        for (int i = 0; i < model.getRowCount(); i++)
        {
            final Row r = model.getRowAt(i);
            if (r instanceof ExpandableRow && ((ExpandableRow) r).isExpanded())
            {
                deepest = Math.max(deepest, model.getLevel(i));
            }
        }
        for (int i = model.getRowCount() - 1; i >= 0; i--)
        {
            final Row r = model.getRowAt(i);
            if (r instanceof ExpandableRow && ((ExpandableRow) r).isExpanded() && model.getLevel(i) == deepest)
            {
                ((ExpandableRow) r).setExpanded(false);
            }
        }
        model.rebuild();
    }

    /** Sets whether clicking a header sorts the rows; this tree table keeps the model order. */
    public void setSortable(final boolean sortable)
    {
        this.sortable = sortable;
    }

    /** Answers whether sorting was asked for. */
    public boolean isSortable()
    {
        return this.sortable;
    }

    /** Sets whether all rows may be expanded at once. */
    public void setExpandAllAllowed(final boolean allowed)
    {
        this.expandAllAllowed = allowed;
    }

    /** Answers true when all rows may be expanded at once. */
    public boolean isExpandAllAllowed()
    {
        return this.expandAllAllowed;
    }

    /** Sets whether lines join the rows of the tree. */
    public void setShowTreeLines(final boolean show)
    {
        // Only stored: this stub draws no lines, unlike JIDE's TreeTable, which joins rows with
        // tree lines when set.
        this.showTreeLines = show;
    }

    /** Answers true when lines join the rows. */
    public boolean isShowTreeLines()
    {
        return this.showTreeLines;
    }

    private void toggle(final int row)
    {
        final Row r = getRowAt(row);
        if (r instanceof ExpandableRow && ((ExpandableRow) r).hasChildren())
        {
            expandRow(row, !((ExpandableRow) r).isExpanded());
        }
    }

    @Override
    public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column)
    {
        final Component c = super.prepareRenderer(renderer, row, column);
        if (convertColumnIndexToModel(column) == 0 && c instanceof JComponent)
        {
            final Row r = getRowAt(row);
            final boolean parent = r instanceof ExpandableRow && ((ExpandableRow) r).hasChildren();
            if (c instanceof javax.swing.JLabel && parent)
            {
                final javax.swing.JLabel label = (javax.swing.JLabel) c;
                label.setText((((ExpandableRow) r).isExpanded() ? "- " : "+ ") + label.getText());
            }
            ((JComponent) c).setBorder(BorderFactory.createEmptyBorder(0,
                    getTreeModel().getLevel(row) * INDENT + (parent ? 0 : INDENT / 2), 0, 0));
        }
        return c;
    }
}
