package com.caldanix.gsa.common.transcript;

import com.caldanix.common.derby.DerbyTableDefinitionSkeleton;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceApi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;

/**
 * Writes the messages posted to the {@link TranscriptManager} to the database of the JDBC
 * service, in the table {@code transcript1_t}, keeping only the newest ones.
 */
public final class Transcript1Facade {

    /** The table the messages go to. */
    public static final String TABLE_NAME = "transcript1_t";

    /** The transcript table: one row per message. */
    static final class Transcript1TableDefinition extends DerbyTableDefinitionSkeleton {

        Transcript1TableDefinition() {
            super(Transcript1TableDefinition.class, "transcript1-table", TABLE_NAME,
                    "CREATE TABLE " + TABLE_NAME + " (message_id BIGINT NOT NULL PRIMARY KEY,"
                            + " date_new TIMESTAMP NOT NULL, direction VARCHAR(16) NOT NULL, end_type VARCHAR(16) NOT NULL,"
                            + " from_location VARCHAR(256), to_location VARCHAR(256), command_id BIGINT,"
                            + " session_id BIGINT, comment VARCHAR(1024), message CLOB)",
                    false);
        }
    }

    /** Records each posted message and deletes those older than the newest {@code keep}. */
    private static final class Worker implements TranscriptManager.GsaMessageRawListener {

        private final JdbcServiceApi jdbc;

        /**
         * After each insert, rows whose id is at most the newest id minus keep are deleted.
         */
        private final long keep;

        /**
         * Zero until the first message, then seeded from the table, so ids continue from the rows
         * already stored.
         */
        private long messageId;

        Worker(final JdbcServiceApi jdbc, final long keep) {
            this.jdbc = jdbc;
            this.keep = keep;
        }

        @Override
        public void post(final TranscriptManager.TranscriptGsaMessage message) {
            this.jdbc.execute(connection -> {
                final long id = nextId(connection);
                try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + TABLE_NAME
                        + " (message_id, date_new, direction, end_type, from_location, to_location, command_id,"
                        + " session_id, comment, message) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                    insert.setLong(1, id);
                    insert.setTimestamp(2, new Timestamp(DateUtil.getCurrentTimeMillis()));
                    insert.setString(3, message.getDirection().name());
                    insert.setString(4, message.getEnd().name());
                    insert.setString(5, message.getFromLocation());
                    insert.setString(6, message.getToLocation());
                    insert.setLong(7, message.getCommandId());
                    insert.setLong(8, message.getSessionId());
                    insert.setString(9, message.getComment());
                    insert.setString(10, message.getMessage().getContent());
                    insert.executeUpdate();
                }
                try (PreparedStatement delete =
                        connection.prepareStatement("DELETE FROM " + TABLE_NAME + " WHERE message_id <= ?")) {
                    // Example: keep 1000 and id 1005 delete ids up to 5, leaving 1000 rows; while
                    // id is at most keep nothing is deleted.
                    delete.setLong(1, id - this.keep);
                    delete.executeUpdate();
                }
            });
        }

        /**
         * Synchronized so ids stay unique if messages arrive on more than one thread.
         */
        private synchronized long nextId(final Connection connection) throws SQLException {
            // Read once per worker: MAX over an empty table is SQL NULL, which getLong turns into
            // 0, so the first id is 1.
            if (this.messageId == 0) {
                try (PreparedStatement max = connection.prepareStatement("SELECT MAX(message_id) FROM " + TABLE_NAME);
                        ResultSet rs = max.executeQuery()) {
                    this.messageId = rs.next() ? rs.getLong(1) : 0;
                }
            }
            return ++this.messageId;
        }
    }

    private static Worker worker;

    private Transcript1Facade() {
    }

    /**
     * Starts writing the posted messages to the database, keeping the newest {@code keep} of them;
     * does nothing when there is no JDBC service or it already runs.
     *
     * @param keep the number of messages kept
     */
    public static synchronized void startTranscriptWorker(final long keep) {
        // One worker per process: a later call is ignored, even with a different keep.
        if (worker != null) {
            return;
        }
        final UberOptional<JdbcServiceApi> jdbc = PlatformServicesManagerFactoryImpl.getServiceApi(JdbcServiceApi.class, true);
        if (jdbc.isMissing() || !jdbc.get().isDerbyRunning()) {
            LoggerFacade.warnf("No database: the transcript is not written to one");
            return;
        }
        // The table definition is registered before the worker starts receiving messages.
        jdbc.get().registerDatabase(new Transcript1TableDefinition());
        worker = new Worker(jdbc.get(), keep);
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().addListener(worker);
    }
}
