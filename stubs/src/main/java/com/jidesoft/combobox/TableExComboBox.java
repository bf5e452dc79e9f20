// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * A field with a drop-down table: a click on a row chooses it; the field shows the value of the
 * value column of the chosen row. Action listeners are told of each choice.
 */
public class TableExComboBox extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final int ROW_HEIGHT_GUESS = 18;

    private final TableModel tableModel;
    private final JTable table;
    private final JTextField field = new JTextField();
    private final JButton arrow = new JButton("\u25BE");
    private final JPopupMenu popup = new JPopupMenu();
    private int valueColumnIndex;
    private int selectedIndex = -1;
    private int maximumRowCount = 8;

    /** A drop-down of the rows of a table model. */
    public TableExComboBox(final TableModel model)
    {
        super(new BorderLayout());
        this.tableModel = model;
        this.table = createTable(model);
        this.field.setEditable(false);
        this.popup.add(new JScrollPane(this.table));
        this.arrow.setMargin(new java.awt.Insets(0, 2, 0, 2));
        this.arrow.addActionListener(e -> showPopup());
        this.field.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                showPopup();
            }
        });
        this.table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                final int row = TableExComboBox.this.table.rowAtPoint(e.getPoint());
                if (row >= 0)
                {
                    setSelectedIndex(row);
                    TableExComboBox.this.popup.setVisible(false);
                }
            }
        });
        add(this.field, BorderLayout.CENTER);
        add(this.arrow, BorderLayout.EAST);
    }

    /** Builds the table of the drop-down; subclasses may return their own table. */
    protected JTable createTable(final TableModel model)
    {
        return new JTable(model);
    }

    private void showPopup()
    {
        if (!isEnabled())
        {
            return;
        }
        final int rows = Math.min(this.maximumRowCount, Math.max(1, this.table.getRowCount()));
        this.popup.setPopupSize(new Dimension(Math.max(getWidth(), 300), (rows + 2) * ROW_HEIGHT_GUESS));
        this.popup.show(this, 0, getHeight());
    }

    /** The table model of the drop-down. */
    public TableModel getTableModel()
    {
        return this.tableModel;
    }

    /** The table of the drop-down. */
    public JTable getTable()
    {
        return this.table;
    }

    /** Sets the column whose value is shown and answered as the selected item. */
    public void setValueColumnIndex(final int column)
    {
        this.valueColumnIndex = column;
        showSelection();
    }

    /** The index of the chosen row of the table, or -1. */
    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    /** Chooses a row of the table (-1 for none) and tells the listeners. */
    public void setSelectedIndex(final int index)
    {
        this.selectedIndex = index;
        showSelection();
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (final ActionListener l : this.listenerList.getListeners(ActionListener.class))
        {
            l.actionPerformed(event);
        }
    }

    /** Chooses the first row whose value column equals the item (none when no row does). */
    public void setSelectedItem(final Object item)
    {
        for (int row = 0; row < this.table.getRowCount(); row++)
        {
            if (java.util.Objects.equals(String.valueOf(this.table.getValueAt(row, this.valueColumnIndex)),
                    String.valueOf(item)))
            {
                setSelectedIndex(row);
                return;
            }
        }
        setSelectedIndex(-1);
    }

    /** The value of the chosen row in the value column, or null. */
    public Object getSelectedItem()
    {
        if (this.selectedIndex < 0 || this.selectedIndex >= this.table.getRowCount())
        {
            return null;
        }
        return this.table.getValueAt(this.selectedIndex, this.valueColumnIndex);
    }

    private void showSelection()
    {
        final Object item = getSelectedItem();
        this.field.setText(item == null ? "" : item.toString());
    }

    /** Adds a listener told of each choice. */
    public void addActionListener(final ActionListener listener)
    {
        this.listenerList.add(ActionListener.class, listener);
    }

    /** Sets the most rows the drop-down shows without scrolling. */
    public void setMaximumRowCount(final int count)
    {
        this.maximumRowCount = count;
    }

    /** Allows typing in the field or not. */
    public void setEditable(final boolean editable)
    {
        this.field.setEditable(editable);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);
        this.field.setEnabled(enabled);
        this.arrow.setEnabled(enabled);
    }

    /** The text field of the box. */
    JTextField getField()
    {
        return this.field;
    }
}
