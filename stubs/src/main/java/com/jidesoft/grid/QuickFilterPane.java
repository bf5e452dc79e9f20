// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.FlowLayout;
import java.util.Objects;
import java.util.TreeSet;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * One drop-down per filter column listing that column's values; choosing a value keeps only the
 * rows holding it. {@link #getDisplayTableModel()} is the filtered model.
 */
public class QuickFilterPane extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final String ALL = "(All)";

    private final FilterableTableModel displayModel;
    private final int[] columns;
    private final JComboBox<Object>[] choosers;

    /** Filters on all columns. */
    public QuickFilterPane(final TableModel model)
    {
        this(model, null);
    }

    /** Filters on the given columns (null for all). */
    @SuppressWarnings("unchecked")
    public QuickFilterPane(final TableModel model, final int[] columns)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.displayModel = new FilterableTableModel(model);
        this.columns = columns != null ? columns.clone()
                : java.util.stream.IntStream.range(0, model.getColumnCount()).toArray();
        this.choosers = new JComboBox[this.columns.length];
        for (int i = 0; i < this.columns.length; i++)
        {
            final JComboBox<Object> chooser = new JComboBox<>();
            this.choosers[i] = chooser;
            chooser.addPopupMenuListener(new javax.swing.event.PopupMenuListener()
            {
                @Override
                public void popupMenuWillBecomeVisible(final javax.swing.event.PopupMenuEvent e)
                {
                    fill(chooser, columnOf(chooser));
                }

                @Override
                public void popupMenuWillBecomeInvisible(final javax.swing.event.PopupMenuEvent e)
                {
                    // nothing to do
                }

                @Override
                public void popupMenuCanceled(final javax.swing.event.PopupMenuEvent e)
                {
                    // nothing to do
                }
            });
            chooser.addItem(ALL);
            chooser.addActionListener(e -> applyFilter());
            add(new JLabel(model.getColumnName(this.columns[i])));
            add(chooser);
        }
        this.displayModel.setRowFilter(this::accept);
    }

    /** The model showing the rows that pass the chosen values. */
    public TableModel getDisplayTableModel()
    {
        return this.displayModel;
    }

    private int columnOf(final JComboBox<Object> chooser)
    {
        for (int i = 0; i < this.choosers.length; i++)
        {
            if (this.choosers[i] == chooser)
            {
                return this.columns[i];
            }
        }
        return -1;
    }

    private void fill(final JComboBox<Object> chooser, final int column)
    {
        final Object selected = chooser.getSelectedItem();
        final TableModel model = this.displayModel.getActualModel();
        final TreeSet<String> values = new TreeSet<>();
        for (int row = 0; row < model.getRowCount(); row++)
        {
            values.add(String.valueOf(model.getValueAt(row, column)));
        }
        final java.awt.event.ActionListener[] listeners = chooser.getActionListeners();
        for (final java.awt.event.ActionListener l : listeners)
        {
            chooser.removeActionListener(l);
        }
        chooser.removeAllItems();
        chooser.addItem(ALL);
        values.forEach(chooser::addItem);
        chooser.setSelectedItem(selected);
        for (final java.awt.event.ActionListener l : listeners)
        {
            chooser.addActionListener(l);
        }
    }

    private boolean accept(final int row)
    {
        final TableModel model = this.displayModel.getActualModel();
        for (int i = 0; i < this.columns.length; i++)
        {
            final Object chosen = this.choosers[i] == null ? ALL : this.choosers[i].getSelectedItem();
            if (chosen != null && !ALL.equals(chosen)
                    && !Objects.equals(chosen, String.valueOf(model.getValueAt(row, this.columns[i]))))
            {
                return false;
            }
        }
        return true;
    }

    private void applyFilter()
    {
        this.displayModel.refresh();
    }
}
