package com.caldanix.gsa.common.services.jdbc;

import com.caldanix.common.derby.DerbyTableDefinitionSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceApi;

import java.sql.Connection;

/**
 * The process's Derby database: its state, its tables, and work run on its connection.
 */
public interface JdbcServiceApi extends PlatformServiceApi {

    /**
     * Work run on the database connection.
     */
    @FunctionalInterface
    interface JdbcWork {

        /**
         * Does the work.
         *
         * @param connection the connection
         * @throws Exception when the work fails
         */
        void execute(Connection connection) throws Exception;
    }

    /**
     * Tells whether the database is open.
     *
     * @return true when it is
     */
    boolean isDerbyRunning();

    /**
     * Tells whether the database was meant to run and failed to start.
     *
     * @return true when it failed
     */
    boolean didDerbyFailToStart();

    /**
     * Makes sure a table exists; nothing happens when the database is not running.
     *
     * @param table the table definition
     */
    void registerDatabase(DerbyTableDefinitionSkeleton table);

    /**
     * Runs work on the database connection, one piece of work at a time; nothing happens when the
     * database is not running, and a failure is logged.
     *
     * @param work the work
     */
    void execute(JdbcWork work);
}
