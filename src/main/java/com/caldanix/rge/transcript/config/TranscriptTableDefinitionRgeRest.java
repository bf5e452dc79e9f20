package com.caldanix.rge.transcript.config;

import com.caldanix.common.derby.DerbyTableDefinitionSkeleton;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.transcript.types.RgeRestEnd;
import com.caldanix.rge.transcript.types.RgeRestMessageIdType;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessageImpl;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessageSkeleton;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.core.utils.jdbc.JDBCUtil;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public class TranscriptTableDefinitionRgeRest extends DerbyTableDefinitionSkeleton {
  public static final RgeRestDatabaseDefinition DATABASE_DEF = new RgeRestDatabaseDefinition();
  public static final String TABLE_NAME = "rge_transcript_t";

  /**
   * This placeholder is never run as SQL; the create statement comes from makeCreateStatement,
   * which asks DATABASE_DEF.
   */
  private static final String CREATE_STRING = "NOT USED";

  public TranscriptTableDefinitionRgeRest() {
    super(
        TranscriptTableDefinitionRgeRest.class,
        "rge-transcript-table",
        TABLE_NAME,
        CREATE_STRING,
        true);
  }

  /**
   * This constructor is for a user-named table and passes false to the skeleton, where the default
   * constructor passes true.
   */
  public TranscriptTableDefinitionRgeRest(final String userTableName) {
    super(
        TranscriptTableDefinitionRgeRest.class,
        "rge-transcript-table",
        userTableName,
        CREATE_STRING.replaceFirst(TABLE_NAME, userTableName),
        false);
  }

  /**
   * Add a new message to the Transcript database.
   *
   * @param connection The JDBC data base connection.
   * @param message The message to add.
   * @return true if the new message was added successfully, false if not.
   */
  public boolean addNewMessage(
      final Connection connection, final RgeRestTranscriptableMessage message) {
    ValidateUtils.notNull(connection, "connection cannot be null");
    ValidateUtils.notNull(message, "message cannot be null");

    // A closed connection gives false without logging; only failures after the insert statement is
    // prepared are logged.
    if (JDBCUtil.isConnectionClosed(connection)) {
      return false;
    }

    PreparedStatement statement = null;
    try {
      statement = DATABASE_DEF.makeInsertStatement(connection, getTableName());

      // The statement is always closed in the finally block, including after the bad-XML path has
      // rebound its parameter.
      return executeAddNewMessage(message, statement);
    } catch (final Exception ex) {
      errorf(ex, "Unable to add record to Transcript database");
    } finally {
      JDBCUtil.close(statement);
    }
    return false;
  }

  /**
   * Clears all data from the database. The database is still valid, just empty.
   *
   * @param connection The connection to the database.
   * @return whether the operation succeeded.
   */
  public boolean clear(final Connection connection) {
    // The availability check comes before the null check, so a null connection is handled there
    // first rather than by the ValidateUtils check that follows.
    if (isDatabaseNotAvailable(connection)) {
      return false;
    }

    ValidateUtils.notNull(connection);

    PreparedStatement statement = null;
    try {
      final String sql = DATABASE_DEF.makeClearSql(connection, getTableName());
      if (isDebugEnabled()) {
        debugf("Derby : %s", sql);
      }
      statement = JDBCUtil.prepareStatement(connection, sql);
      return executeClearDatabase(statement);
    } catch (final Exception ex) {
      errorf(ex, "Unable to clear Transcript database");
    } finally {
      JDBCUtil.close(statement);
    }
    return false;
  }

  /**
   * Get the date time from a given transcript.
   *
   * @param connection The connection to the database.
   * @param tableName The name of the table to read from.
   * @param start Whether to return the start or end date (true for start date).
   * @return The Calendar object for the relevant date or null if there is not available data.
   */
  public Calendar getDateTime(
      final Connection connection, final String tableName, final boolean start) {
    if (isDatabaseNotAvailable(connection)) {
      return null;
    }

    Statement statement = null;
    ResultSet rs = null;
    Boolean autoCommit = null;
    try {
      // The caller's auto-commit setting is saved and turned off for the read, then restored in
      // the finally block.
      autoCommit = connection.getAutoCommit();
      connection.setAutoCommit(false);
      statement = JDBCUtil.createStatement(connection);
      // Both queries pick the row or rows holding the extreme d_rec value; only the first row
      // returned is used.
      String query =
          "SELECT d_rec, d_rec_string FROM " + tableName + " WHERE d_rec = (SELECT MIN(d_rec) FROM "
              + tableName + ")";
      if (!start) {
        query =
            "SELECT d_rec, d_rec_string FROM " + tableName + " WHERE d_rec = (SELECT MAX(d_rec) FROM "
                + tableName + ")";
      }

      rs = JDBCUtil.executeQuery(statement, query);
      if (rs.next()) {
        final String dateReceivedStr = DATABASE_DEF.getDateReceived(rs);
        final Calendar receivedOn = DateUtil.parseXML(dateReceivedStr);
        // The start and end dates use computeTimeZoneDSTOff, while rows built in
        // LocalTranscriptableMessageImpl use computeTimeZone, so the same stored string can carry
        // a different zone here.
        receivedOn.setTimeZone(DateUtil.computeTimeZoneDSTOff(dateReceivedStr));
        return receivedOn;
      }

      return null;
    } catch (final Exception ex) {
      errorf(ex, "Unable to fetch start date time from transcript messages - %s", ex.getMessage());
    } finally {
      JDBCUtil.close(rs);
      JDBCUtil.close(statement);
      restoreAutoCommit(this, connection, autoCommit);
    }
    return null;
  }

  /** Puts back the auto-commit setting saved before a read, when one was saved; a failure is logged. */
  private static void restoreAutoCommit(final LoggerProvider log, final Connection connection, final Boolean autoCommit) {
    if (autoCommit != null) {
      try {
        connection.setAutoCommit(autoCommit);
      } catch (final SQLException ex) {
        log.errorf(ex, "Unable to restore auto-commit - %s", ex.getMessage());
      }
    }
  }

  /**
   * Gets the GSA messages from the database.
   *
   * @param connection The connection to read from
   * @param tableName The name of the table to read from
   * @param count The number of records to read back.
   * @param msgStart The start message id.
   * @return The related messages.
   */
  public Collection<RgeRestTranscriptableMessage> getGSAMessages(
      final Connection connection, final String tableName, final int count, final int msgStart) {
    return new GetGsaMessages(this, connection, tableName, count, msgStart).execute();
  }

  /**
   * Get the highest message id from the database. This is the highest value in the message id
   * column.
   *
   * @param connection The connection to the database.
   * @return The highest message id.
   * @throws SQLException If any exceptions are encountered.
   */
  public RgeRestMessageIdType getHighestMessageId(final Connection connection) throws SQLException {
    // This overload reads getTableName(), so an instance built with a user table name queries
    // that table.
    return getHighestMessageId(connection, getTableName());
  }

  /**
   * Get the highest message id from the database. This is the highest value in the message id
   * column.
   *
   * @param connection The connection to the database.
   * @param tableName The name of the table to read from
   * @return The highest message id.
   * @throws SQLException If any exceptions are encountered.
   */
  public RgeRestMessageIdType getHighestMessageId(final Connection connection, final String tableName)
      throws SQLException {
    Statement statement = null;
    ResultSet resultSet = null;
    try {
      statement = JDBCUtil.createStatement(connection);
      resultSet =
          JDBCUtil.executeQuery(
              statement, "SELECT MAX(message_id) FROM " + tableName);
      if (resultSet.next()) {
        // Makes the next id odd and strictly greater than the stored maximum: 7 becomes 8 then 9;
        // 6 stays 6 then becomes 7. With no rows MAX returns SQL NULL, which getLong reads as 0,
        // so this branch returns 1.
        long value = resultSet.getLong(1);
        // If it's odd, make it even before computing the next value.
        if (value % 2 == 1) {
          value++;
        }
        return new RgeRestMessageIdType(value + 1);
      } else {
        // Aggregate MAX always yields one row, so this branch is reached only if the query returns
        // no row at all.
        return new RgeRestMessageIdType(1); // one-based
      }
    } finally {
      JDBCUtil.close(resultSet);
      JDBCUtil.close(statement);
    }
  }

  protected Collection<String> makeCreateIndexSqls(final String tableName) {
    return DATABASE_DEF.makeCreateIndexSqls(tableName);
  }

  protected String makeCreateStatement(final String tableName) {
    return DATABASE_DEF.makeCreateSql(tableName);
  }

  /**
   * Call execute on the prepared statement. If we encounter a bad XML message then add a bad XML
   * tag to the data.
   *
   * @param message The message we are trying to add to the DB.
   * @param statement The statement we are using to add the message.
   * @return The result of executing the statement.
   * @throws SQLException If preparing the statement fails.
   */
  private boolean executeAddNewMessage(
      final RgeRestTranscriptableMessage message, final PreparedStatement statement)
      throws SQLException {
    DATABASE_DEF.prepareInsertStatement(statement, message);

    // executeStatement wraps the executor, and AddNewMessageExecutor decides which SQL errors are
    // absorbed.
    return executeStatement("", new AddNewMessageExecutor(message, statement));
  }

  private class AddNewMessageExecutor implements DerbyExecutor {
    private final RgeRestTranscriptableMessage message;
    private final PreparedStatement statement;

    AddNewMessageExecutor(
        final RgeRestTranscriptableMessage message, final PreparedStatement statement) {
      this.message = message;
      this.statement = statement;
    }

    @Override
    public boolean execute() throws Exception {
      try {
        return executeStatement(statement);
      } catch (final SQLDataException sqlDataEx) {
        // Only Derby's invalid-XML data error is absorbed here; any other SQLDataException is
        // rethrown to the caller.
        if (sqlDataEx.getMessage().contains("Invalid XML DOCUMENT")) {
          warnf(
              "Attempted to add an invalid XML document to the transcript [%s]",
              sqlDataEx.getMessage());
          warnf("Message: %s", message.getMessage().getContent());
          // Parameter 13 is rebound to the message wrapped as CDATA inside a badXML element, so a
          // later execution of this statement would store it as well-formed XML. This call itself
          // still reports false.
          statement.setCharacterStream(
              13,
              new StringReader("<badXML>\n" + message.getMessage().toCDATA() + "\n</badXML>"));
          return false;
        }
        throw sqlDataEx;
      }
    }
  }

  private boolean executeClearDatabase(final PreparedStatement statement) throws SQLException {
    DATABASE_DEF.prepareClearStatement(statement);

    // The log label passed here is "executeClearDatabase"; the insert path passes an empty string.
    return executeStatement("executeClearDatabase", () -> executeStatement(statement));
  }

  /**
   * A helper class for supporting the getGSAMessages(). This is basically a bunch of private
   * constants and methods for this use case.
   *
   * @see #getGSAMessages
   */
  private static class GetGsaMessages extends LoggerProvider {
    private final Connection connection;
    private final int count;
    private final int msgStart;
    private final String tableName;

    GetGsaMessages(
        final ModernLogger logger,
        final Connection connection,
        final String tableName,
        final int count,
        final int msgStart) {
      super(logger);
      this.connection = connection;
      this.tableName = tableName;
      this.count = count;
      this.msgStart = msgStart;
    }

    /**
     * A null or closed connection gives an empty list, and so does any failure, which is logged.
     * The caller cannot tell an error from an empty table.
     */
    Collection<RgeRestTranscriptableMessage> execute() {
      if (connection == null || JDBCUtil.isConnectionClosed(connection)) {
        return new ArrayList<>();
      }

      logIt();

      Statement statement = null;
      ResultSet rs = null;
      Boolean autoCommit = null;
      try {
        // Auto-commit is turned off for the read and restored in the finally block, also after
        // an exception.
        autoCommit = connection.getAutoCommit();
        connection.setAutoCommit(false);
        statement = JDBCUtil.createStatement(connection);
        rs = executeQuery(statement);

        return processResultSet(rs);
      } catch (final Exception ex) {
        errorf(ex, "Unable to fetch GSA messages - %s", ex.getMessage());
      } finally {
        JDBCUtil.close(rs);
        JDBCUtil.close(statement);
        restoreAutoCommit(this, connection, autoCommit);
      }
      return new ArrayList<>();
    }

    private RgeRestTranscriptableMessage constructNewMessage(
        final ResultSet rs,
        final Map<RgeRestMessageIdType, RgeRestTranscriptableMessage> transcript,
        final RgeRestMessageIdType messageId)
        throws SQLException {
      ValidateUtils.notNull(rs, "rs cannot be null");
      ValidateUtils.notNull(transcript, "transcript cannot be null");
      ValidateUtils.notNull(messageId, "messageId cannot be null");

      final RgeRestTranscriptableMessage newMessage =
          new RgeRestTranscriptableMessageImpl(new LocalTranscriptableMessageImpl(rs, messageId));
      // The transcript map is keyed by message id, so a duplicate id replaces the earlier map
      // entry, but both messages are still added to the returned list.
      transcript.put(newMessage.getMessageId(), newMessage);
      return newMessage;
    }

    private ResultSet executeQuery(final Statement statement) throws SQLException {
      // The select query already receives msgStart and count; the loop in processResultSet applies
      // count again as an upper bound.
      final String query2 = DATABASE_DEF.makeSelectSql(tableName, msgStart, count);
      infof("* QUERY2: %s", query2);
      return JDBCUtil.executeQuery(statement, query2);
    }

    private void logIt() {
      infof("TranscriptTableDefinitionGsa2.getGSAMessages");
      infof("* tableName: %s", tableName);
      infof("* count    : %d", count);
      infof("* msgStart : %d", msgStart);
    }

    private Collection<RgeRestTranscriptableMessage> processResultSet(final ResultSet rs)
        throws SQLException {
      final List<RgeRestTranscriptableMessage> results = new ArrayList<>();
      final Map<RgeRestMessageIdType, RgeRestTranscriptableMessage> transcript =
          CollectionUtil.newMap("transcript", RgeRestMessageIdType.class);

      // rs.next() is tested before the index, so at most count rows are read and the cursor is not
      // advanced beyond the limit. A count of zero or less returns an empty list.
      for (int index = 0; rs.next() && index < count; index++) {
        processRow(rs, results, transcript);
      }

      infof("* Return %d messages.", results.size());

      return results;
    }

    private void processRow(
        final ResultSet rs,
        final List<RgeRestTranscriptableMessage> results,
        final Map<RgeRestMessageIdType, RgeRestTranscriptableMessage> transcript)
        throws SQLException {
      final RgeRestMessageIdType messageId = DATABASE_DEF.getMessageId(rs);
      // Rows with a null message id fail here and abort the whole read, which then returns an
      // empty list.
      ValidateUtils.notNull(messageId, "messageId cannot be null when it comes from the database");
      results.add(constructNewMessage(rs, transcript, messageId));
    }
  }

  /**
   * This is the implementation of the TranscriptableMessage in the rge transcript database case.
   * This is designed to only be used by the methods in the outer class. The messageId is a
   * RgeRestMessageIdType.
   */
  public static class LocalTranscriptableMessageImpl extends RgeRestTranscriptableMessageSkeleton {
    private final String comment;
    private final Calendar dateReceived;
    private final String dateReceivedStr;
    private final EgmId egmId;
    private final RgeRestEnd fromLocation;
    private final RgeRestMessageIdType messageId;
    private final String name;
    private final String summary;
    private final RgeRestEnd toLocation;
    private final String transportInfo;
    private volatile XmlContent xmlContent;

    public LocalTranscriptableMessageImpl(
        final ResultSet rs, final RgeRestMessageIdType messageId) throws SQLException {
      super();
      this.messageId = messageId;
      comment = DATABASE_DEF.getComment(rs);
      dateReceivedStr = DATABASE_DEF.getDateReceived(rs);
      dateReceived = DateUtil.parseXML(dateReceivedStr);
      // The zone is taken from the stored date string, so the Calendar keeps the offset recorded
      // at insert time instead of using the JVM default.
      dateReceived.setTimeZone(DateUtil.computeTimeZone(dateReceivedStr));
      egmId = DATABASE_DEF.getEgmId(rs);
      fromLocation = DATABASE_DEF.getFromLocation(rs);
      summary = DATABASE_DEF.getSummary(rs);
      toLocation = DATABASE_DEF.getToLocation(rs);
      xmlContent = DATABASE_DEF.getXmlContent(rs);
      transportInfo = DATABASE_DEF.getTransportInfo(rs);
      // The name column is never read, so getName always returns an empty string for loaded rows.
      name = "";
    }

    @Override
    public String getComment() {
      return comment;
    }

    @Override
    public Calendar getDateReceived() {
      return dateReceived;
    }

    @Override
    public String getDateReceivedAsString() {
      return dateReceivedStr;
    }

    @Override
    public EgmId getEgmId() {
      return egmId;
    }

    @Override
    public RgeRestEnd getFromLocation() {
      return fromLocation;
    }

    @Override
    public XmlContent getMessage() {
      return xmlContent;
    }

    @Override
    public RgeRestMessageIdType getMessageId() {
      return messageId;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getSummary() {
      return summary;
    }

    @Override
    public RgeRestEnd getToLocation() {
      return toLocation;
    }

    @Override
    public String getTransportInfo() {
      return transportInfo;
    }

    @Override
    public void setTheMessage(final XmlContent message) {
      xmlContent = message;
    }
  }
}
