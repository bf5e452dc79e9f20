package com.caldanix.common.derby;

import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;

/**
 * The columns of one Derby table whose rows are built from objects of type T. Each column
 * definition names its column, gives its SQL type, takes its value from a row object when a row
 * is inserted and reads it back from a result set. Columns are created and bound in the order
 * they are added.
 *
 * @param <T> the type of the objects stored as rows
 */
public abstract class DerbyDatabaseDefinition<T> {

    /**
     * One column: V is the Java type read back from a result set.
     */
    public abstract static class ColumnDef<V, T> {

        private final String columnName;

        protected ColumnDef(final String columnName) {
            // A name is needed because values are read back by column name and the SQL uses it as
            // is.
            if (columnName == null || columnName.isEmpty()) {
                throw new IllegalArgumentException("columnName is required");
            }
            this.columnName = columnName;
        }

        /** The column name. */
        public String getColumnName() {
            return this.columnName;
        }

        /** The column's part of a CREATE TABLE statement, e.g. "name VARCHAR(128)". */
        protected String getColumnSql() {
            // BigIntColumnDef adds its NOT NULL and UNIQUE constraints after this text.
            return this.columnName + " " + getSqlType();
        }

        /** The SQL type of the column. */
        protected abstract String getSqlType();

        /** Binds the row's value for this column to the statement parameter. */
        protected abstract void setParameter(PreparedStatement statement, int index, T row) throws SQLException;

        /** The column's value in the current row of the result set. */
        public abstract V getValue(ResultSet rs) throws SQLException;
    }

    /**
     * A VARCHAR column of the given maximum length.
     */
    public abstract static class VarcharColumnDef<T> extends ColumnDef<String, T> {

        private final int maxLength;

        protected VarcharColumnDef(final String columnName, final int maxLength) {
            super(columnName);
            // Put into the type as given: 128 gives "VARCHAR(128)".
            this.maxLength = maxLength;
        }

        /** The value stored for the row. */
        protected abstract String getValue(T row);

        @Override
        protected String getSqlType() {
            return "VARCHAR(" + this.maxLength + ")";
        }

        @Override
        protected void setParameter(final PreparedStatement statement, final int index, final T row) throws SQLException {
            final String value = getValue(row);
            // A null value is stored as SQL NULL, with the column type given to the driver.
            if (value == null) {
                statement.setNull(index, Types.VARCHAR);
            } else {
                statement.setString(index, value);
            }
        }

        @Override
        public String getValue(final ResultSet rs) throws SQLException {
            // Read by name, so the query must return the column under this name.
            return rs.getString(getColumnName());
        }
    }

    /**
     * A TIMESTAMP column.
     */
    public abstract static class TimestampColumnDef<T> extends ColumnDef<Timestamp, T> {

        protected TimestampColumnDef(final String columnName) {
            super(columnName);
        }

        /** The value stored for the row. */
        protected abstract Timestamp getValue(T row);

        @Override
        protected String getSqlType() {
            return "TIMESTAMP";
        }

        @Override
        protected void setParameter(final PreparedStatement statement, final int index, final T row) throws SQLException {
            final Timestamp value = getValue(row);
            if (value == null) {
                statement.setNull(index, Types.TIMESTAMP);
            } else {
                statement.setTimestamp(index, value);
            }
        }

        @Override
        public Timestamp getValue(final ResultSet rs) throws SQLException {
            return rs.getTimestamp(getColumnName());
        }
    }

    /**
     * A BIGINT column that may be declared NOT NULL and UNIQUE.
     */
    public abstract static class BigIntColumnDef<T> extends ColumnDef<Long, T> {

        private final boolean notNull;

        private final boolean unique;

        protected BigIntColumnDef(final String columnName, final boolean notNull, final boolean unique) {
            super(columnName);
            this.notNull = notNull;
            this.unique = unique;
        }

        /** The value stored for the row. */
        protected abstract long getValue(T row);

        @Override
        protected String getSqlType() {
            return "BIGINT";
        }

        @Override
        protected String getColumnSql() {
            return super.getColumnSql() + (this.notNull ? " NOT NULL" : "") + (this.unique ? " UNIQUE" : "");
        }

        @Override
        protected void setParameter(final PreparedStatement statement, final int index, final T row) throws SQLException {
            // The row value is a primitive long, so this column never inserts NULL.
            statement.setLong(index, getValue(row));
        }

        @Override
        public Long getValue(final ResultSet rs) throws SQLException {
            final long value = rs.getLong(getColumnName());
            // getLong gives 0 for SQL NULL; wasNull, checked right after the read, tells a stored
            // 0 from NULL.
            return rs.wasNull() ? null : value;
        }
    }

    /**
     * A BIGINT column holding a Java long.
     */
    public abstract static class LongColumnDef<T> extends ColumnDef<Long, T> {

        protected LongColumnDef(final String columnName) {
            super(columnName);
        }

        /** The value stored for the row. */
        protected abstract long getValue(T row);

        @Override
        protected String getSqlType() {
            return "BIGINT";
        }

        @Override
        protected void setParameter(final PreparedStatement statement, final int index, final T row) throws SQLException {
            statement.setLong(index, getValue(row));
        }

        @Override
        public Long getValue(final ResultSet rs) throws SQLException {
            final long value = rs.getLong(getColumnName());
            // getLong gives 0 for SQL NULL; wasNull, checked right after the read, tells a stored
            // 0 from NULL.
            return rs.wasNull() ? null : value;
        }
    }

    /**
     * An INTEGER column.
     */
    public abstract static class IntegerColumnDef<T> extends ColumnDef<Integer, T> {

        protected IntegerColumnDef(final String columnName) {
            super(columnName);
        }

        /** The value stored for the row. */
        protected abstract int getValue(T row);

        @Override
        protected String getSqlType() {
            return "INTEGER";
        }

        @Override
        protected void setParameter(final PreparedStatement statement, final int index, final T row) throws SQLException {
            statement.setInt(index, getValue(row));
        }

        @Override
        public Integer getValue(final ResultSet rs) throws SQLException {
            final int value = rs.getInt(getColumnName());
            // getInt gives 0 for SQL NULL; wasNull, checked right after the read, tells a stored 0
            // from NULL.
            return rs.wasNull() ? null : value;
        }
    }

    /**
     * A CLOB column holding XML text.
     */
    public abstract static class ClobColumnDef<T> extends ColumnDef<Clob, T> {

        protected ClobColumnDef(final String columnName) {
            super(columnName);
        }

        /** The value stored for the row. */
        protected abstract XmlContent getValue(T row);

        @Override
        protected String getSqlType() {
            return "CLOB";
        }

        @Override
        protected void setParameter(final PreparedStatement statement, final int index, final T row) throws SQLException {
            final XmlContent value = getValue(row);
            if (value == null) {
                statement.setNull(index, Types.CLOB);
            } else {
                // The XML text is streamed without a stated length.
                statement.setCharacterStream(index, new StringReader(value.getContent()));
            }
        }

        /** The stored text; valid while the result set stays on the row and the transaction is open. */
        @Override
        public Clob getValue(final ResultSet rs) throws SQLException {
            return rs.getClob(getColumnName());
        }
    }

    /**
     * This order is the column order of CREATE TABLE, of the INSERT column list and of the
     * parameter indexes, so all three stay in step.
     */
    private final List<ColumnDef<?, T>> columnDefs = new ArrayList<>();

    protected DerbyDatabaseDefinition() {
    }

    /** Adds a column after those already added. */
    protected void add(final ColumnDef<?, T> columnDef) {
        this.columnDefs.add(columnDef);
    }

    /** The columns in order. */
    public Collection<ColumnDef<?, T>> getColumnDefs() {
        // A read-only view: columns added later show through it.
        return Collections.unmodifiableList(this.columnDefs);
    }

    /**
     * The column definition of the given class.
     *
     * @throws IllegalArgumentException when no column of that class was added
     */
    public ColumnDef<?, T> getColumnDef(final Class<?> columnDefClass) {
        for (final ColumnDef<?, T> columnDef : this.columnDefs) {
            // Exact class match: a subclass of the requested class does not count, and when two
            // columns share a class the first added wins.
            if (columnDef.getClass() == columnDefClass) {
                return columnDef;
            }
        }
        throw new IllegalArgumentException("No column of class " + columnDefClass.getName() + " in " + getClass().getSimpleName());
    }

    /** The CREATE TABLE statement: header, the columns separated by commas, footer. */
    public String makeCreateSql(final String tableName) {
        final UberStringBuilder sb = new UberStringBuilder();
        sb.append("CREATE TABLE ").append(tableName);
        appendCreateStatementHeader(sb);
        int index = 0;
        for (final ColumnDef<?, T> columnDef : this.columnDefs) {
            // A comma goes before every column but the first. With columns "a BIGINT" and "b
            // VARCHAR(8)", header " (" and footer ")", the result is "CREATE TABLE t (a BIGINT, b
            // VARCHAR(8))".
            if (index++ > 0) {
                sb.append(", ");
            }
            sb.append(columnDef.getColumnSql());
        }
        appendCreateStatementFooter(sb);
        return sb.toString();
    }

    /** An INSERT statement with one parameter per column, in column order. */
    public PreparedStatement makeInsertStatement(final Connection connection, final String tableName) throws SQLException {
        final UberStringBuilder columns = new UberStringBuilder();
        final UberStringBuilder parameters = new UberStringBuilder();
        for (final ColumnDef<?, T> columnDef : this.columnDefs) {
            // The column list is empty only before the first column, so it also decides the comma
            // in the parameter list. Two columns give "INSERT INTO t (a, b) VALUES (?, ?)".
            if (!columns.isEmpty()) {
                columns.append(", ");
                parameters.append(", ");
            }
            columns.append(columnDef.getColumnName());
            parameters.append("?");
        }
        // The caller owns the returned statement and closes it.
        return connection.prepareStatement("INSERT INTO " + tableName + " (" + columns + ") VALUES (" + parameters + ")");
    }

    /** Binds the row object's values to an insert statement made by {@link #makeInsertStatement}. */
    public void prepareInsertStatement(final PreparedStatement statement, final T row) throws SQLException {
        // Clears the previous row's values so that one statement can be reused row after row.
        statement.clearParameters();
        // JDBC parameters start at 1, and the indexes follow the column order used by
        // makeInsertStatement, so no column may be added between making and binding.
        int index = 1;
        for (final ColumnDef<?, T> columnDef : this.columnDefs) {
            columnDef.setParameter(statement, index++, row);
        }
    }

    /** The statement that deletes every row of the table. */
    public String makeClearSql(final Connection connection, final String tableName) {
        // No WHERE clause: every row is removed. The connection is not used.
        return "DELETE FROM " + tableName;
    }

    /** Readies a statement made from {@link #makeClearSql}; it takes no parameters. */
    public void prepareClearStatement(final PreparedStatement statement) throws SQLException {
        // There is nothing to bind; this only clears anything left on a reused statement.
        statement.clearParameters();
    }

    /** Appends what comes between the table name and the first column, e.g. " (". */
    protected abstract void appendCreateStatementHeader(UberStringBuilder sb);

    /** Appends what comes after the last column, e.g. ")". */
    protected abstract void appendCreateStatementFooter(UberStringBuilder sb);
}
