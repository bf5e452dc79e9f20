package com.caldanix.g2s.smarthost.v1.services.rap;

import com.caldanix.common.derby.DerbyTableDefinitionSkeleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import uber.core.utils.jdbc.JDBCUtil;
import uber.prime.logger.LoggerFacade;

/**
 * Represents the database table definition for the RAP database instance.
 */
public final class RapTableDefinition extends DerbyTableDefinitionSkeleton {

    public static final RapDatabaseDefinition DATABASE_DEF = new RapDatabaseDefinition();
    public static final String TABLE_NAME = "rap_t";
    private static final String CREATE_STRING = "NOT USED";     // Placeholder; the create SQL comes from makeCreateStatement.


    /**
     * Uses TABLE_NAME and the unused create string. Through the two-argument constructor, autoDrop
     * is true.
     */
    public RapTableDefinition() {
        this( TABLE_NAME, CREATE_STRING );
    }

    public RapTableDefinition( final String tableName, final String createString ) {
        this( tableName, createString, true );
    }

    /**
     * autoDrop is passed through to the skeleton unchanged.
     */
    public RapTableDefinition( final String tableName, final String createString, final boolean autoDrop ) {
        super( RapTableDefinition.class, "rap-table",
                tableName, createString, autoDrop );
    }

    /**
     * Adds a row into the database.
     *
     * @param conn the already connected database.
     * @param databaseRow the row to add to the RAP table.
     * @return {@code true} if the row was added, {@code false} otherwise.
     */
    public boolean addRow( final Connection conn, final RapDatabaseRow databaseRow ) throws SQLException {
        // Any exception, not only SQLException, is logged and reported as false. The statement is
        // closed on every path.
        PreparedStatement statement = null;
        try {
            statement = DATABASE_DEF.makeInsertStatement( conn, getTableName() );
            executeAddNewRow( databaseRow, statement );
            return true;
        } catch( final Exception ex )
        {
            LoggerFacade.errorf( ex, "Unable to add record to RAP database" );
            return false;
        } finally {
            JDBCUtil.close( statement );
        }
    }

    /**
     * The table layout comes from the same DATABASE_DEF that builds and binds the insert, so
     * create and insert stay in step.
     */
    @Override
    protected String makeCreateStatement( final String tableName ) {
        return DATABASE_DEF.makeCreateSql( tableName );
    }


    private boolean executeAddNewRow( final RapDatabaseRow databaseRow, final PreparedStatement statement ) throws SQLException {
        // Values must be bound before the executor runs the statement.
        DATABASE_DEF.prepareInsertStatement( statement, databaseRow );
        return executeStatement( "", new AddNewRowExecutor( statement ) );
    }

    /**
     * Wraps the prepared statement as a DerbyExecutor so the skeleton's executeStatement can run
     * it. It is an inner class so it can reach the outer executeStatement.
     */
    private class AddNewRowExecutor implements DerbyExecutor {

        private final PreparedStatement statement;

        AddNewRowExecutor( final PreparedStatement s ) {
            statement = s;
        }

        @Override
        public boolean execute() throws Exception {
            return RapTableDefinition.this.executeStatement( statement );
        }
    }
}
