package uber.core.utils.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * JDBC helpers: statement creation and quiet closing.
 */
public final class JDBCUtil {

    private JDBCUtil() {
    }

    /** Closes the statement, ignoring null and any error. */
    public static void close(final Statement statement) {
        if (statement != null) {
            try {
                // A failure here is dropped so it cannot replace an exception already on its way
                // out of a finally block.
                statement.close();
            } catch (final SQLException ignored) {
                // closing quietly
            }
        }
    }

    /** Closes the result set, ignoring null and any error. */
    public static void close(final ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (final SQLException ignored) {
                // closing quietly
            }
        }
    }

    /** A new statement on the connection. */
    public static Statement createStatement(final Connection connection) throws SQLException {
        return connection.createStatement();
    }

    /** Runs the query on the statement. */
    public static ResultSet executeQuery(final Statement statement, final String query) throws SQLException {
        return statement.executeQuery(query);
    }

    /** A new prepared statement for the SQL. */
    public static PreparedStatement prepareStatement(final Connection connection, final String sql) throws SQLException {
        return connection.prepareStatement(sql);
    }

    /** True when the connection is closed or its state cannot be read. */
    public static boolean isConnectionClosed(final Connection connection) {
        try {
            // A failure to read the state counts as closed, so callers treat the connection as
            // unusable.
            return connection.isClosed();
        } catch (final SQLException e) {
            return true;
        }
    }

    /** The calendar's instant as a timestamp; null gives null. */
    public static Timestamp toTimestamp(final Calendar calendar) {
        // Only the instant is kept; the calendar's time zone is not carried into the timestamp.
        return calendar == null ? null : new Timestamp(calendar.getTimeInMillis());
    }
}
