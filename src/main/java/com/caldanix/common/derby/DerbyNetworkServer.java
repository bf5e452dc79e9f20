package com.caldanix.common.derby;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.derby.drda.NetworkServerControl;

import uber.core.utils.jdbc.JDBCUtil;
import uber.prime.logger.LoggerFacade;

/**
 * The application's Derby database: one embedded connection shared by the process, and
 * optionally a network server on the loopback address so outside tools can look at the data.
 * The database lives in the Derby system home (system property "derby.system.home", else the
 * working directory).
 */
public final class DerbyNetworkServer {

    /** The name of the application database. */
    public static final String DATABASE_NAME = "caldanix-db";

    /**
     * create=true makes Derby create the database on the first open when it does not exist yet.
     */
    private static final String EMBEDDED_URL = "jdbc:derby:" + DATABASE_NAME + ";create=true";

    private static NetworkServerControl server;

    private static Connection embeddedConnection;

    private DerbyNetworkServer() {
    }

    /**
     * Opens the database and, for a port above zero, starts the network server on 127.0.0.1 at
     * that port.
     *
     * @throws Exception when the database cannot be opened or the server does not start
     */
    public static synchronized void start(final int port) throws Exception {
        // The database is opened first, so a failed open stops start before any server is started.
        if (getEmbeddedConn() == null) {
            throw new SQLException("Unable to open the Derby database " + DATABASE_NAME);
        }
        // A port of zero or below means embedded use only; a running server is not started twice.
        if (port > 0 && server == null) {
            // Bound to the loopback address, so only programs on this machine can connect.
            final NetworkServerControl control = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), port);
            control.start(new PrintWriter(System.out, true));
            // Set only after start returns, so a failed start leaves server null and a later call
            // tries again.
            server = control;
        }
    }

    /** True when the database is open. */
    public static synchronized boolean isRunning() {
        return embeddedConnection != null && !JDBCUtil.isConnectionClosed(embeddedConnection);
    }

    /**
     * The shared embedded connection, opened on first use; null when the database cannot be
     * opened (logged).
     */
    public static synchronized Connection getEmbeddedConn() {
        // A closed connection is replaced, so callers get an open one again after a close.
        if (embeddedConnection == null || JDBCUtil.isConnectionClosed(embeddedConnection)) {
            try {
                embeddedConnection = DriverManager.getConnection(EMBEDDED_URL);
            } catch (final SQLException e) {
                LoggerFacade.errorf(e, "Unable to open the Derby database %s", DATABASE_NAME);
                // Stays null after a failed open; callers must check for null.
                embeddedConnection = null;
            }
        }
        return embeddedConnection;
    }

    /** Stops the network server and closes the database. */
    public static synchronized void shutdown() {
        if (server != null) {
            try {
                server.shutdown();
            } catch (final Exception e) {
                LoggerFacade.warnf("Stopping the Derby network server failed: %s", e.getMessage());
            }
            // Cleared even when stopping failed, so start can make a new server afterwards.
            server = null;
        }
        if (embeddedConnection != null) {
            try {
                embeddedConnection.close();
            } catch (final SQLException ignored) {
                // closing quietly
            }
            // Cleared before the database shutdown, so getEmbeddedConn opens a fresh connection
            // afterwards.
            embeddedConnection = null;
            try {
                DriverManager.getConnection("jdbc:derby:" + DATABASE_NAME + ";shutdown=true");
            } catch (final SQLException expected) {
                // Derby reports a successful shutdown with an exception
            }
        }
    }
}
