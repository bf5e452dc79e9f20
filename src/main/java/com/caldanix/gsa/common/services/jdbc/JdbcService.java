package com.caldanix.gsa.common.services.jdbc;

import com.caldanix.common.derby.DerbyNetworkServer;
import com.caldanix.common.derby.DerbyTableDefinitionSkeleton;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import uber.prime.utils.ClassUtil;

/**
 * Opens the process's Derby database (and its network server when a port is configured), creates
 * the tables other services register, and runs their work on its connection.
 */
public class JdbcService extends PlatformService<JdbcServiceConfig, JdbcServiceApi> {

    private final class JdbcServiceApiImpl extends PlatformServiceApiSkeleton implements JdbcServiceApi {

        @Override
        public boolean isDerbyRunning() {
            // Always false when the config turns Derby off, even if a server is running in the
            // process.
            return getConfig().isUseDerby() && DerbyNetworkServer.isRunning();
        }

        @Override
        public boolean didDerbyFailToStart() {
            // Set only by init when the configured start throws.
            return JdbcService.this.failedToStart;
        }

        @Override
        public void registerDatabase(final DerbyTableDefinitionSkeleton table) {
            JdbcService.this.registerDatabase(table);
        }

        @Override
        public void execute(final JdbcWork work) {
            JdbcService.this.execute(work);
        }
    }

    private volatile boolean failedToStart;

    private volatile JdbcServiceApi api;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public JdbcService(final JdbcServiceConfig config) {
        super(config);
    }

    @Override
    public JdbcServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        // A failed start does not stop the service. It is flagged and logged, the API is still
        // created, and database calls then do nothing.
        if (getConfig().isUseDerby()) {
            try {
                DerbyNetworkServer.start(getConfig().getPort());
            } catch (final Exception e) {
                this.failedToStart = true;
                errorf(e, "Derby failed to start: %s", e.getMessage());
            }
        }
        // Created after the start attempt, so isDerbyRunning already reflects its outcome.
        this.api = new JdbcServiceApiImpl();
    }

    @Override
    public void shutdown() {
        // Shuts Derby down only when this service was configured to start it.
        if (getConfig().isUseDerby()) {
            DerbyNetworkServer.shutdown();
        }
        super.shutdown();
    }

    synchronized void registerDatabase(final DerbyTableDefinitionSkeleton table) {
        // Requires init to have run, since the API is created there.
        if (!this.api.isDerbyRunning()) {
            debugf("No database, table %s not created", table.getTableName());
            return;
        }
        final Connection connection = DerbyNetworkServer.getEmbeddedConn();
        // Clearing drops the whole table, so createTable below makes it again empty. A drop that
        // fails, for instance because the table does not exist yet, is only logged at debug level.
        if (getConfig().isClearDatabaseOnStartup()) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("DROP TABLE " + table.getTableName());
                infof("Table %s cleared", table.getTableName());
            } catch (final SQLException e) {
                debugf("Table %s not dropped: %s", table.getTableName(), e.getMessage());
            }
        }
        // A table that cannot be created is only warned about. Later work on it fails inside
        // execute and is logged there.
        if (!table.createTable(connection)) {
            warnf("Table %s could not be created", table.getTableName());
        }
    }

    /**
     * Synchronized so the single embedded connection runs one piece of work at a time.
     */
    synchronized void execute(final JdbcServiceApi.JdbcWork work) {
        if (!this.api.isDerbyRunning()) {
            debugf("No database, work %s skipped", work);
            return;
        }
        try {
            work.execute(DerbyNetworkServer.getEmbeddedConn());
        } catch (final Exception e) {
            errorf(e, "Database work failed: %s", e.getMessage());
        }
    }
}
