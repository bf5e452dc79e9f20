/*
 * Shows a list of transport encodings in a four-column table (enabled checkbox, encoding name,
 * priority, description) where the user can toggle Enabled and edit Priority. Every change to the
 * table model is passed on to the caller's ActionListener as an ActionEvent whose source is this
 * panel. The model keeps each row's enabled flag in its own tuple, copied from the item when the
 * model is built, but priority edits are written straight into the TransportEncoding objects the
 * caller supplied. Callers read the result by encoding name through isEncodingEnabled and
 * getPriority, and use isDirty to learn whether any edit was made.
 */
package com.caldanix.g2s.scope.gui.main.configure.transport;

import com.jidesoft.grid.JideTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.TwoTuple;
import uber.prime.utils.OperatingSystemUtil;

class TransportEncodingTable extends JPanel implements TableModelListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Gets one ActionEvent with id 0 and an empty command string for every table-model event,
     * including each cell update fired by setValueAt.
     */
    private final ActionListener listener;
    private AvailableEncodingTableModel model;
    private JTable table;

    TransportEncodingTable(final List<TransportEncoding> items, final ActionListener listener)
    {
        super();

        this.listener = listener;
        initComponents(items);
    }

    /**
     * Becomes true after any setValueAt call, even one that stores the value the cell already had,
     * and nothing here resets it.
     */
    public boolean isDirty()
    {
        return model.isDirty();
    }

    @Override
    public void tableChanged(final TableModelEvent e)
    {
        listener.actionPerformed(new ActionEvent(this, 0, ""));
    }

    /**
     * Scans the rows in order and compares names with equals, so the first matching row wins if a
     * name appears twice. It returns 0 when no row matches; for example, with a row "a" at
     * priority 3, getPriority("a") is 3 and getPriority("x") is 0.
     */
    int getPriority(final String encoding)
    {
        for (final TwoTuple<Boolean, TransportEncoding> data : model.getRowData())
        {
            if (data.getB().getEncoding().equals(encoding))
            {
                return data.getB().getPriority();
            }
        }

        return 0;
    }

    JTable getTable()
    {
        return table;
    }

    /**
     * Reads the flag held in the row tuple, which reflects the user's edits, not the item's own
     * enabled field. It returns false for an unknown name.
     */
    boolean isEncodingEnabled(final String encoding)
    {
        for (final TwoTuple<Boolean, TransportEncoding> data : model.getRowData())
        {
            if (data.getB().getEncoding().equals(encoding))
            {
                return data.getA().booleanValue();
            }
        }

        return false;
    }

    /**
     * Initialize the GUI contents of the panel.
     */
    private void initComponents(final List<TransportEncoding> items)
    {
        setLayout(new BorderLayout());

        /*
         * Add the table that displays the available encodings.
         */
        model = new AvailableEncodingTableModel(items, "Encoding");
        model.addTableModelListener(this);

        table = new JideTable(model);

        final HeaderCellRenderer headerRenderer = new HeaderCellRenderer();
        final ValueCellRenderer valueRenderer = new ValueCellRenderer();

        // One header renderer and one value renderer instance are shared by every column.
        final Enumeration<TableColumn> e = table.getColumnModel().getColumns();
        while (e.hasMoreElements())
        {
            final TableColumn column = e.nextElement();
            column.setHeaderRenderer(headerRenderer);
            column.setCellRenderer(valueRenderer);
        }

        // Setting the minimum and maximum to the same value pins the width of the Enabled,
        // Encoding and Priority columns, leaving any remaining width to Description.
        table.getColumnModel().getColumn(0).setMinWidth(65);
        table.getColumnModel().getColumn(0).setMaxWidth(65);

        table.getColumnModel().getColumn(1).setMinWidth(100);
        table.getColumnModel().getColumn(1).setMaxWidth(100);

        table.getColumnModel().getColumn(2).setMinWidth(65);
        table.getColumnModel().getColumn(2).setMaxWidth(65);

        /*
         * Place the table into an enclosing scroll pane that shows no scroll bars.
         */
        final JScrollPane scrollPane =
                new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        /*
         * Make the table fill the viewport. On Linux, each row is made slightly bigger for readability.
         */
        table.setFillsViewportHeight(true);

        if (OperatingSystemUtil.isLinux())
        {
            // Rows are enlarged before the preferred size is read below, so the viewport height
            // includes the larger rows; for example, a 16-pixel row becomes (int)(16 * 1.25) = 20.
            table.setRowHeight((int) (table.getRowHeight() * 1.25));
        }

        final Dimension dimension = table.getPreferredSize();
        // The viewport asks for a fixed width of 175 pixels and the table's full preferred height.
        // With scroll bars turned off, this is what gives every row space to show.
        table.setPreferredScrollableViewportSize(new Dimension(175, dimension.height));

        // In the NORTH slot of a BorderLayout the scroll pane keeps its preferred height instead
        // of stretching to fill the panel.
        add(scrollPane, BorderLayout.NORTH);
    }

    /**
     * Each row pairs the editable enabled flag with its TransportEncoding item. Row order follows
     * the order of the list passed in.
     */
    class AvailableEncodingTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;
        private final List<String> columnNames;
        /**
         * Set by setValueAt and read through isDirty.
         */
        private volatile boolean dirty;
        private final List<TwoTuple<Boolean, TransportEncoding>> rowData;

        /**
         * The title becomes the header of column 1; initComponents passes "Encoding".
         */
        AvailableEncodingTableModel(final List<TransportEncoding> items, final String title)
        {
            super();

            dirty = false;

            /*
             * define the column headers
             */
            columnNames = new ArrayList<String>();
            columnNames.add("Enabled");
            columnNames.add(title);
            columnNames.add("Priority");
            columnNames.add("Description");

            rowData = new ArrayList<TwoTuple<Boolean, TransportEncoding>>();
            for (final TransportEncoding item : items)
            {
                // The enabled state is copied from the item once here; later checkbox edits change
                // only the tuple.
                rowData.add(new TwoTuple<Boolean, TransportEncoding>(Boolean.valueOf(item.isEnabled()), item));
            }
        }

        /**
         * Set up the class names for each of the columns. Specifically, the Boolean values will default to a
         * checkbox instead of text (true/false).
         */
        @Override
        public Class<?> getColumnClass(final int col)
        {
            // Column 2 reports Integer so the table can use a numeric editor and hand setValueAt
            // an Integer. Description and any other column fall back to AbstractTableModel's
            // default class.
            switch (col)
            {
                case 0:
                {
                    return Boolean.class;
                }
                case 2:
                {
                    return Integer.class;
                }
                default:
                {
                    return super.getColumnClass(col);
                }
            }
        }

        @Override
        public int getColumnCount()
        {
            return columnNames.size();
        }

        @Override
        public String getColumnName(final int col)
        {
            return columnNames.get(col);
        }

        @Override
        public int getRowCount()
        {
            return rowData.size();
        }

        @Override
        public Object getValueAt(final int row, final int col)
        {
            // The default branch serves column 3, Description, and would also serve any higher
            // index.
            final TwoTuple<Boolean, TransportEncoding> data = rowData.get(row);

            switch (col)
            {
                case 0:
                {
                    return data.getA();
                }
                case 1:
                {
                    return data.getB().getEncoding();
                }
                case 2:
                {
                    return data.getB().getPriority();
                }
                default:
                {
                    return data.getB().getDescription();
                }
            }
        }

        /**
         * Only the Enabled and Priority columns can be edited.
         */
        @Override
        public boolean isCellEditable(final int row, final int col)
        {
            return col == 0 || col == 2;
        }

        public boolean isDirty()
        {
            return dirty;
        }

        /**
         * Update the Enabled and Priority columns within the table.
         */
        @Override
        public void setValueAt(final Object value, final int row, final int col)
        {
            // For column 0 a new tuple with the new flag and the same item replaces the row, and
            // the item's own enabled field is not changed. For column 2 the priority is written
            // into the shared item, so the caller's list sees it at once, and a null value is
            // ignored. The value must be a Boolean for column 0 and an Integer for column 2
            // because of the casts. Each fireTableCellUpdated call reaches tableChanged and so the
            // outer listener.
            final TwoTuple<Boolean, TransportEncoding> orig = rowData.get(row);

            if (col == 0)
            {
                final TwoTuple<Boolean, TransportEncoding> update =
                        new TwoTuple<Boolean, TransportEncoding>((Boolean) value, orig.getB());
                rowData.set(row, update);

                fireTableCellUpdated(row, col);
            }

            if (col == 2 && value != null)
            {
                orig.getB().setPriority((Integer) value);
                fireTableCellUpdated(row, col);
            }

            dirty = true;
        }

        /**
         * Returns the model's own list, not a copy, so the lookups in the outer class see every
         * edit made so far.
         */
        List<TwoTuple<Boolean, TransportEncoding>> getRowData()
        {
            return rowData;
        }
    }

    /**
     * Builds a new editor component for each edit: a checkbox for column 0 and a text field for
     * any other column. getCellEditorValue returns a Boolean or a String to match.
     */
    class CellEditor extends AbstractCellEditor implements TableCellEditor
    {
        private static final long serialVersionUID = 1L;
        JComponent component = null;

        @Override
        public Object getCellEditorValue()
        {
            if (component instanceof JCheckBox)
            {
                return ((JCheckBox) component).isSelected();
            }

            return ((JTextField) component).getText();
        }

        @Override
        public Component getTableCellEditorComponent(final JTable table2, final Object value,
                final boolean isSelected, final int row, final int column)
        {
            if (column == 0)
            {
                final boolean selected = value instanceof Boolean ? ((Boolean) value).booleanValue() : false;
                component = new JCheckBox("", selected);
            }
            else
            {
                // The cell value must not be null here because toString is called on it.
                component = new JTextField(value.toString());
            }

            return component;
        }
    }

    /**
     * Encoding name and description are fixed at construction; the enabled flag and the priority
     * can change later.
     */
    static class TransportEncoding
    {
        private final String description;
        private boolean enabled;
        private final String encoding;
        private int priority;

        public TransportEncoding(final boolean enabled, final String encoding, final String description,
                final int priority)
        {
            super();

            this.enabled = enabled;
            this.encoding = encoding;
            this.description = description;
            this.priority = priority;
        }

        @AnnotationPresentation(name = "Description", columnIndex = 3)
        public String getDescription()
        {
            return description;
        }

        @AnnotationPresentation(name = "Encoding", columnIndex = 2)
        public String getEncoding()
        {
            return encoding;
        }

        /**
         * The int field is boxed to an Integer, which matches the Integer class the model reports
         * for its priority column.
         */
        @AnnotationPresentation(name = "Priority", columnIndex = 4)
        public Integer getPriority()
        {
            return priority;
        }

        @AnnotationPresentation(name = "Enabled", columnIndex = 1, isEditable = true)
        public boolean isEnabled()
        {
            return enabled;
        }

        public void setEnabled(final boolean enabled)
        {
            this.enabled = enabled;
        }

        public void setPriority(final int priority)
        {
            this.priority = priority;
        }
    }
}
