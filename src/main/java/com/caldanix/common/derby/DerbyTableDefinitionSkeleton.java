package com.caldanix.common.derby;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import uber.core.utils.jdbc.JDBCUtil;
import uber.prime.logger.LoggerProvider;

/**
 * Base of a Derby table definition: the table's name, how it is created and helpers that run
 * statements on it. The JDBC service creates the table through {@link #createTable(Connection)}
 * when the definition is registered.
 */
public abstract class DerbyTableDefinitionSkeleton extends LoggerProvider {

    /**
     * A piece of database work run by {@link #executeStatement(String, DerbyExecutor)}.
     */
    @FunctionalInterface
    public interface DerbyExecutor {

        /** Does the work; the result is handed back to the caller. */
        boolean execute() throws Exception;
    }

    private final String tableName;

    private final String createString;

    private final boolean autoDrop;

    /**
     * @param clazz the class whose logger is used
     * @param loggerName the logger's component name
     * @param tableName the table name
     * @param createString the CREATE TABLE statement, unless {@link #makeCreateStatement} is overridden
     * @param autoDrop true to drop an existing table and create it empty when the table is created,
     *        false to keep an existing table and its rows
     */
    protected DerbyTableDefinitionSkeleton(final Class<?> clazz, final String loggerName, final String tableName,
            final String createString, final boolean autoDrop) {
        super(clazz, loggerName);
        if (tableName == null || tableName.isEmpty()) {
            throw new IllegalArgumentException("tableName is required");
        }
        this.tableName = tableName;
        // May be null when a subclass overrides makeCreateStatement.
        this.createString = createString;
        this.autoDrop = autoDrop;
    }

    /** The table name. */
    public String getTableName() {
        return this.tableName;
    }

    /** Whether an existing table is dropped when the table is created. */
    public boolean isAutoDrop() {
        return this.autoDrop;
    }

    /**
     * Makes sure the table exists: an existing table is kept, or dropped and created again when
     * the definition is auto-drop. Index statements are run after a create.
     *
     * @return false when the database is not available or a statement failed (logged)
     */
    public boolean createTable(final Connection connection) {
        if (isDatabaseNotAvailable(connection)) {
            return false;
        }
        // Declared outside the try so that finally closes it on every path, including the early
        // return for a kept table.
        Statement statement = null;
        try {
            statement = connection.createStatement();
            if (tableExists(connection)) {
                if (!this.autoDrop) {
                    // An existing table is kept with its rows, and the index statements are not
                    // run again.
                    return true;
                }
                infof("Dropping table %s", this.tableName);
                // Dropping loses every row of the table.
                statement.executeUpdate("DROP TABLE " + this.tableName);
            }
            final String sql = makeCreateStatement(this.tableName);
            infof("Creating table %s", this.tableName);
            if (isDebugEnabled()) {
                debugf("Derby : %s", sql);
            }
            statement.executeUpdate(sql);
            // Run only after a create. If one fails, false is returned even though the table
            // exists.
            for (final String indexSql : makeCreateIndexSqls(this.tableName)) {
                statement.executeUpdate(indexSql);
            }
            return true;
        } catch (final SQLException e) {
            errorf(e, "Unable to create table %s", this.tableName);
            return false;
        } finally {
            JDBCUtil.close(statement);
        }
    }

    /** The CREATE TABLE statement for the table name; by default the one given at construction. */
    protected String makeCreateStatement(final String name) {
        return this.createString;
    }

    /** The CREATE INDEX statements run after the table is created; none by default. */
    protected Collection<String> makeCreateIndexSqls(final String name) {
        return Collections.emptyList();
    }

    /** True (and logged) when the connection is null or closed. */
    protected boolean isDatabaseNotAvailable(final Connection connection) {
        if (connection == null || JDBCUtil.isConnectionClosed(connection)) {
            warnf("The database for table %s is not available.", this.tableName);
            return true;
        }
        return false;
    }

    /**
     * Runs the executor and returns its result. An SQLException is passed on as it is; any other
     * exception is passed on wrapped in an SQLException.
     *
     * @param label names the work in debug logs
     */
    protected boolean executeStatement(final String label, final DerbyExecutor executor) throws SQLException {
        if (isDebugEnabled()) {
            debugf("Derby execute [%s] on %s", label, this.tableName);
        }
        try {
            // An SQLException is rethrown unchanged so callers see Derby's own SQL state; any
            // other exception is wrapped with the label and table name, and the cause is kept.
            return executor.execute();
        } catch (final SQLException e) {
            throw e;
        } catch (final Exception e) {
            throw new SQLException("Derby work [" + label + "] on " + this.tableName + " failed: " + e.getMessage(), e);
        }
    }

    /** Runs the prepared statement; true once it has run. */
    protected boolean executeStatement(final PreparedStatement statement) throws SQLException {
        // execute's own result (whether a result set came back) is ignored; true only means
        // nothing was thrown.
        statement.execute();
        return true;
    }

    private boolean tableExists(final Connection connection) throws SQLException {
        final DatabaseMetaData metaData = connection.getMetaData();
        // Derby keeps unquoted names in upper case, so the lookup uses the upper-case name;
        // Locale.ROOT keeps the case mapping independent of the default locale. Null catalog and
        // schema match any schema, so a table of the same name in another schema also counts.
        try (ResultSet rs = metaData.getTables(null, null, this.tableName.toUpperCase(Locale.ROOT), new String[] {"TABLE"})) {
            return rs.next();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( tableName=" + this.tableName + ", autoDrop=" + this.autoDrop + " )";
    }
}
