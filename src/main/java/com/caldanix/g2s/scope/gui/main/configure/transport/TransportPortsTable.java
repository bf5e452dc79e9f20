package com.caldanix.g2s.scope.gui.main.configure.transport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import uber.prime.types.TwoTuple;
import uber.prime.utils.OperatingSystemUtil;
import uber.prime.utils.TextUtil;

/**
 * <p>
 * TransportPortsTable.java: Class used to edit the enabled bit, ports and priority of each transport
 *
 */
class TransportPortsTable extends JPanel implements TableModelListener {
    /**
     * <p>
     * Class used to represent all the information about our transport
     */
    static class TransportPorts {
        /**
         * Description is the lookup key for the name-based getters, so two transports sharing a
         * description make every lookup return the first match only.
         */
        private final String  description;
        private final boolean enabled;
        /**
         * Port, priority and SSL port stay mutable because the table model writes cell edits
         * straight into this instance, which is shared with the list the caller passed in.
         */
        private int           port;
        private int           priority;
        private int           sslPort;

        /**
         * <p>
         * Ctor
         */
        TransportPorts(final boolean enabled, final String description, final int port, final int sslPort,
                final int priority) {
            this.enabled = enabled;
            this.description = description;
            this.port = port;
            this.sslPort = sslPort;
            this.priority = priority;
        } // TransportPorts()

        @Override
        public String toString() {
            // Only the description and both ports are shown; priority and the enabled flag are
            // left out.
            return TextUtil.format("Transport %s (%s:%s)", description, port, sslPort);
        } // toString()

        /**
         * <p>
         * Getter
         *
         * @return the description
         */
        String getDescription() {
            return description;
        } // getDescription()

        /**
         * <p>
         * Getter
         *
         * @return the port
         */
        Integer getPort() {
            return port;
        } // getPort()

        /**
         * <p>
         * Getter
         *
         * @return the priority
         */
        Integer getPriority() {
            return priority;
        } // getPriority()

        /**
         * <p>
         * Getter
         *
         * @return the sslPort
         */
        Integer getSslPort() {
            return sslPort;
        } // getSslPort()

        /**
         * <p>
         * Getter
         *
         * @return the enabled
         */
        boolean isEnabled() {
            return enabled;
        } // isEnabled()

        /**
         * <p>
         * Setter
         *
         * @param port the port to set
         */
        void setPort(final int port) {
            this.port = port;
        } // setPort()

        /**
         * <p>
         * Setter
         *
         * @param priority the priority to set
         */
        void setPriority(final int priority) {
            this.priority = priority;
        } // setPriority()

        /**
         * <p>
         * Setter
         *
         * @param sslPort the sslPort to set
         */
        void setSslPort(final int sslPort) {
            this.sslPort = sslPort;
        } // setSslPort()

    } // TransportPorts

    /**
     * <p>
     * The table model used for viewing and editing the transports
     */
    class TransportTableModel extends AbstractTableModel {

        /** Serial Version UID */
        private static final long serialVersionUID = 1L;

        /** The column names */
        private final List<String> columnNames;

        /** Used to signal at least one field was updated */
        private boolean dirty;

        /** The actual row data */
        private final List<TwoTuple<Boolean, TransportPorts>> rowData;

        /**
         * <p>
         * Ctor
         *
         * @param transports
         */
        TransportTableModel(final List<TransportPorts> transports) {
            this.columnNames = new ArrayList<>();
            this.columnNames.add("Enabled");
            this.columnNames.add("Transport");
            this.columnNames.add("Non-SSL Port");
            this.columnNames.add("SSL Port");
            this.columnNames.add("Priority");

            this.rowData = new ArrayList<>();
            for (final TransportPorts transport : transports) {
                // The enabled flag is copied into the tuple because TransportPorts keeps it final;
                // toggling the checkbox replaces the tuple and never changes the TransportPorts
                // instance.
                this.rowData.add(new TwoTuple<>(transport.isEnabled(), transport));
            }
        } // TransportTableModel()

        @Override
        public Class<?> getColumnClass(final int col) {
            // Boolean makes JTable draw column 0 as a checkbox, and Integer makes the port and
            // priority columns use a numeric editor, so setValueAt can cast the value to Integer.
            switch (col) {
                case 0:
                    return Boolean.class;
                case 1:
                    return Object.class;
                case 2:
                case 3:
                case 4:
                    return Integer.class;
                default:
                    return Object.class;
            } // switch
        } // getColumnClass()

        @Override
        public int getColumnCount() {
            return this.columnNames.size();
        } // getColumnCount()

        @Override
        public String getColumnName(final int col) {
            return this.columnNames.get(col);
        } // getColumnName()

        @Override
        public int getRowCount() {
            return this.rowData.size();
        } // getRowCount()

        @Override
        public Object getValueAt(final int row, final int col) {
            final TwoTuple<Boolean, TransportPorts> data = this.rowData.get(row);

            switch (col) {
                case 0:
                    return data.getA();
                case 1:
                    return data.getB().getDescription();
                case 2:
                    return data.getB().getPort();
                case 3:
                    return data.getB().getSslPort();
                case 4:
                    return data.getB().getPriority();
                default:
                    // An unknown column returns the Object class itself rather than null.
                    return Object.class;
            } // switch
        } // getValueAt()

        @Override
        public boolean isCellEditable(final int row, final int col) {
            // The enabled checkbox of the first row is locked, so whichever transport is passed
            // first can never be toggled in the table.
            if (row == 0) {
                if (col == 0) {
                    return false;
                } // if
            } // if

            // Allow the value to be edited
            return col != 1;
        } // isCellEditable()

        /**
         * <p>
         * Getter
         *
         * @return the dirty
         */
        public boolean isDirty() {
            return this.dirty;
        } // isDirty()

        @Override
        public void setValueAt(final Object value, final int row, final int col) {
            // A new tuple is built because the enabled flag lives in the tuple's first slot, which
            // is replaced rather than set.
            if (col == 0) {
                final TwoTuple<Boolean, TransportPorts> orig = this.rowData.get(row);
                final TwoTuple<Boolean, TransportPorts> update = new TwoTuple<>((Boolean) value, orig.getB());
                this.rowData.set(row, update);
            } // if

            if (col == 2) {
                final TwoTuple<Boolean, TransportPorts> orig = this.rowData.get(row);
                // The cast assumes an Integer, which holds because getColumnClass reports Integer
                // for columns 2 to 4.
                orig.getB().setPort(((Integer) value).intValue());
            } // if

            if (col == 3) {
                final TwoTuple<Boolean, TransportPorts> orig = this.rowData.get(row);
                orig.getB().setSslPort(((Integer) value).intValue());
            } // if

            if (col == 4) {
                final TwoTuple<Boolean, TransportPorts> orig = this.rowData.get(row);
                orig.getB().setPriority(((Integer) value).intValue());
            } // if

            // Any edit marks the model dirty, even one that writes back the same value, and
            // nothing here clears the flag.
            this.dirty = true;

            // This event reaches the outer panel's tableChanged, which forwards it to the caller's
            // listener.
            fireTableCellUpdated(row, col);
        } // setValueAt()

        /**
         * <p>
         * Getter
         *
         * @return the row data
         */
        List<TwoTuple<Boolean, TransportPorts>> getRowData() {
            // This returns the live list, so a change made through it also changes what the table
            // shows.
            return this.rowData;
        } // getRowData()

    } // TransportTableModel

    /** Serial Version UID */
    private static final long    serialVersionUID = 1L;

    /** Used to signal something changed */
    private final ActionListener listener;

    /** Our actual table model */
    private TransportTableModel  model;

    /** The actual table control */
    private JTable               table;

    /**
     * <p>
     * Ctor
     */
    TransportPortsTable(final List<TransportPorts> transports, final ActionListener listener) {
        this.listener = listener;

        initComponents(transports);
    } // TransportPortsTable()

    /**
     * <p>
     * Getter
     *
     * @return the dirty
     */
    public boolean isDirty() {
        return this.model.isDirty();
    } // isDirty()

    @Override
    public void tableChanged(final TableModelEvent e) {
        // Every model event, whatever the row or column, becomes one ActionEvent with id 0 and an
        // empty command, sent from this panel.
        this.listener.actionPerformed(new ActionEvent(this, 0, ""));
    } // tableChanged()

    /**
     * <p>
     * Helper method used to return the port
     *
     * @param transport the name of the transport
     * @return the port
     */
    int getPort(final String transport) {
        final TransportPorts t = getTransportPorts(transport);
        // An unknown transport gives 0, the same value as a port that really is 0.
        return t != null ? t.getPort().intValue() : 0;
    } // getPort()

    /**
     * <p>
     * Helper method used to return the priority
     *
     * @param transport the name of the transport
     * @return the priority
     */
    int getPriority(final String transport) {
        final TransportPorts t = getTransportPorts(transport);
        // As with getPort, an unknown transport gives a priority of 0.
        return t != null ? t.getPriority().intValue() : 0;
    } // getPriority()

    /**
     * <p>
     * Helper method used to return the ssl port
     *
     * @param transport the name of the transport
     * @return the port
     */
    int getSslPort(final String transport) {
        final TransportPorts t = getTransportPorts(transport);
        // As with getPort, an unknown transport gives an SSL port of 0.
        return t != null ? t.getSslPort().intValue() : 0;
    } // getSslPort()

    /**
     * <p>
     * Getter
     *
     * @return the table
     */
    JTable getTable() {
        return this.table;
    } // getTable()

    /**
     * <p>
     * Helper method used to return the enabled bit
     *
     * @param transport the name of the transport
     * @return true if the transport is enabled
     */
    boolean isTransportEnabled(final String transport) {
        for (final TwoTuple<Boolean, TransportPorts> data : this.model.getRowData()) {
            if (data.getB().getDescription().equals(transport)) {
                // The enabled state comes from the tuple, not from TransportPorts, so it reflects
                // checkbox edits.
                return data.getA();
            } // if
        } // for

        // An unknown transport counts as disabled.
        return false;
    } // isTransportEnabled()

    /**
     * <p>
     * Helper function used to return the full TransportPorts instance
     *
     * @param transport the name of the transport
     * @return the full transport port instance (or null if not found)
     */
    private TransportPorts getTransportPorts(final String transport) {
        for (final TwoTuple<Boolean, TransportPorts> data : this.model.getRowData()) {
            if (data.getB().getDescription().equals(transport)) {
                return data.getB();
            } // if
        } // for

        return null;
    } // getTransportPorts()

    /**
     * <p>
     * Helper method used to initialize the components
     */
    private void initComponents(final List<TransportPorts> transports) {
        // Initialize
        setLayout(new BorderLayout());

        this.model = new TransportTableModel(transports);
        // The listener must be added before any edit can happen, or the first change would not
        // reach the caller.
        this.model.addTableModelListener(this);

        this.table = new JTable(this.model);
        final HeaderCellRenderer headerRenderer = new HeaderCellRenderer();
        final ValueCellRenderer valueRenderer = new ValueCellRenderer();
        // The same two renderer instances are shared across every column.
        for (final Enumeration<TableColumn> e = this.table.getColumnModel().getColumns(); e.hasMoreElements();) {
            final TableColumn column = e.nextElement();
            column.setHeaderRenderer(headerRenderer);
            column.setCellRenderer(valueRenderer);
        } // for

        // Fixing both minimum and maximum at 65 pins the checkbox column to a constant width.
        this.table.getColumnModel().getColumn(0).setMinWidth(65);
        this.table.getColumnModel().getColumn(0).setMaxWidth(65);

        // With no scrollbars, rows past the visible height are cut off; the preferred viewport
        // size below is set from the full table height to avoid that.
        final JScrollPane scrollPane = new JScrollPane(this.table, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                                                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Set the table formatting
        this.table.setFillsViewportHeight(true);
        if (OperatingSystemUtil.isLinux()) {
            // On Linux the rows are 25% taller, e.g. a row height of 16 becomes 20.
            this.table.setRowHeight((int) (this.table.getRowHeight() * 1.25));
        } // if
        // The height is read after the row height change so the viewport fits every row; the width
        // of 175 is only the preferred width.
        final Dimension dim = this.table.getPreferredSize();
        this.table.setPreferredScrollableViewportSize(new Dimension(175, dim.height));

        // Add to the panel
        add(scrollPane, BorderLayout.NORTH);
    } // initComponents()

} // TransportPortsTable
