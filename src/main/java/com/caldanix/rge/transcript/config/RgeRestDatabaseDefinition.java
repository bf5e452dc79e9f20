/*
 * Describes the Derby table that stores RGE REST transcript messages. Each nested column
 * definition names one column, gives its size, and pulls that column's value from an
 * RgeRestTranscriptableMessage when a row is written. The constructor registers ten columns, and
 * the typed getters read single columns back from a ResultSet by looking up the definition by its
 * class. The create and select SQL builders add a generated RGE_ID identity column that has no
 * column definition of its own. Select SQL either picks a range of RGE_ID values or returns all
 * rows, newest received first.
 */
package com.caldanix.rge.transcript.config;

import com.caldanix.common.derby.DerbyDatabaseDefinition;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.transcript.types.RgeRestEnd;
import com.caldanix.rge.transcript.types.RgeRestMessageIdType;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.io.IOException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;

public class RgeRestDatabaseDefinition extends DerbyDatabaseDefinition<RgeRestTranscriptableMessage> {
  private static class CommentColumnDef extends VarcharColumnDef<RgeRestTranscriptableMessage> {
    private static final int MAX_COMMENT = 255;

    CommentColumnDef() {
      super("comment", MAX_COMMENT);
    }

    @Override
    protected String getValue(final RgeRestTranscriptableMessage message) {
      return message.getComment();
    }
  }

  private static class DateReceivedColumnDef extends TimestampColumnDef<RgeRestTranscriptableMessage> {
    DateReceivedColumnDef() {
      super("d_rec");
    }

    @Override
    protected Timestamp getValue(final RgeRestTranscriptableMessage message) {
      // Converts the message's Calendar to a SQL Timestamp through its epoch milliseconds; the
      // same date is also stored as text in d_rec_string.
      final Calendar dateReceived = message.getDateReceived();
      return new Timestamp(dateReceived.getTime().getTime());
    }
  }

  private static class DateReceivedStringColumnDef extends VarcharColumnDef<RgeRestTranscriptableMessage> {
    private static final int MAX_DATE_RECEIVED_STRING = 255;

    DateReceivedStringColumnDef() {
      super("d_rec_string", MAX_DATE_RECEIVED_STRING);
    }

    @Override
    protected String getValue(final RgeRestTranscriptableMessage message) {
      return message.getDateReceivedAsString();
    }
  }

  private static class EgmIdColumnDef extends VarcharColumnDef<RgeRestTranscriptableMessage> {
    private static final int MAX_EGM_ID = 128;

    EgmIdColumnDef() {
      super("egm_id", MAX_EGM_ID);
    }

    @Override
    protected String getValue(final RgeRestTranscriptableMessage message) {
      // Stored as the EGM id's plain string value; getEgmId rebuilds it with EgmId.getInstance.
      return message.getEgmId().getValue();
    }
  }

  private static class FromLocationColumnDef extends VarcharColumnDef<RgeRestTranscriptableMessage> {
    private static final int MAX_FROM_LOCATION = 128;

    FromLocationColumnDef() {
      super("from_location", MAX_FROM_LOCATION);
    }

    @Override
    protected String getValue(final RgeRestTranscriptableMessage message) {
      // Stored as the location's toString text and read back with RgeRestEnd.valueOf, so that text
      // must be a form valueOf accepts.
      return message.getFromLocation().toString();
    }
  }

  private static class MessageIdColumnDef extends BigIntColumnDef<RgeRestTranscriptableMessage> {
    MessageIdColumnDef() {
      super("message_id", true, true);
    }

    @Override
    protected long getValue(final RgeRestTranscriptableMessage message) {
      return message.getMessageId().getValue();
    }
  }

  private static class SummaryColumnDef extends VarcharColumnDef<RgeRestTranscriptableMessage> {
    private static final int MAX_SUMMARY = 256;

    SummaryColumnDef() {
      super("summary", MAX_SUMMARY);
    }

    @Override
    protected String getValue(final RgeRestTranscriptableMessage message) {
      return message.getSummary();
    }
  }

  private static class ToLocationColumnDef extends VarcharColumnDef<RgeRestTranscriptableMessage> {
    private static final int MAX_TO_LOCATION = 128;

    ToLocationColumnDef() {
      super("to_location", MAX_TO_LOCATION);
    }

    @Override
    protected String getValue(final RgeRestTranscriptableMessage message) {
      return message.getToLocation().toString();
    }
  }

  private static class TransportInfoColumnDef extends VarcharColumnDef<RgeRestTranscriptableMessage> {
    private static final int MAX_TRANSPORT_INFO = 128;

    TransportInfoColumnDef() {
      super("transport_info", MAX_TRANSPORT_INFO);
    }

    @Override
    protected String getValue(final RgeRestTranscriptableMessage message) {
      return message.getTransportInfo();
    }
  }

  private static class XmlContentColumnDef extends ClobColumnDef<RgeRestTranscriptableMessage> {
    XmlContentColumnDef() {
      super("xml_content");
    }

    @Override
    protected XmlContent getValue(final RgeRestTranscriptableMessage message) {
      // The XML body goes into a CLOB column, so its size is not bound by a varchar limit like the
      // other text columns.
      return message.getMessage();
    }
  }

  /**
   * The getters below find columns by these classes, so each class registered here is what
   * getColumnDef is asked for later.
   */
  public RgeRestDatabaseDefinition() {
    add(new MessageIdColumnDef());
    add(new CommentColumnDef());
    add(new DateReceivedColumnDef());
    add(new DateReceivedStringColumnDef());
    add(new EgmIdColumnDef());
    add(new FromLocationColumnDef());
    add(new XmlContentColumnDef());
    add(new SummaryColumnDef());
    add(new ToLocationColumnDef());
    add(new TransportInfoColumnDef());
  }

  public String getComment(final ResultSet rs) throws SQLException {
    // The cast relies on getColumnDef returning the instance registered for CommentColumnDef in
    // the constructor.
    final CommentColumnDef columnDef = (CommentColumnDef) getColumnDef(CommentColumnDef.class);
    return columnDef.getValue(rs);
  }

  /**
   * Reads the text column d_rec_string, not the d_rec timestamp, so the result is the string the
   * message gave when it was stored.
   */
  public String getDateReceived(final ResultSet rs) throws SQLException {
    final DateReceivedStringColumnDef columnDef = (DateReceivedStringColumnDef) getColumnDef(DateReceivedStringColumnDef.class);
    return columnDef.getValue(rs);
  }

  public EgmId getEgmId(final ResultSet rs) throws SQLException {
    final EgmIdColumnDef columnDef = (EgmIdColumnDef) getColumnDef(EgmIdColumnDef.class);
    return EgmId.getInstance(columnDef.getValue(rs));
  }

  public RgeRestEnd getFromLocation(final ResultSet rs) throws SQLException {
    final FromLocationColumnDef columnDef = (FromLocationColumnDef) getColumnDef(FromLocationColumnDef.class);
    return RgeRestEnd.valueOf(columnDef.getValue(rs));
  }

  public RgeRestMessageIdType getMessageId(final ResultSet rs) throws SQLException {
    final MessageIdColumnDef columnDef = (MessageIdColumnDef) getColumnDef(MessageIdColumnDef.class);
    return new RgeRestMessageIdType(columnDef.getValue(rs));
  }

  public String getSummary(final ResultSet rs) throws SQLException {
    final SummaryColumnDef columnDef = (SummaryColumnDef) getColumnDef(SummaryColumnDef.class);
    return columnDef.getValue(rs);
  }

  public RgeRestEnd getToLocation(final ResultSet rs) throws SQLException {
    final ToLocationColumnDef columnDef = (ToLocationColumnDef) getColumnDef(ToLocationColumnDef.class);
    return RgeRestEnd.valueOf(columnDef.getValue(rs));
  }

  public String getTransportInfo(final ResultSet rs) throws SQLException {
    final TransportInfoColumnDef columnDef = (TransportInfoColumnDef) getColumnDef(TransportInfoColumnDef.class);
    return columnDef.getValue(rs);
  }

  public XmlContent getXmlContent(final ResultSet rs) throws SQLException {
    final XmlContentColumnDef columnDef = (XmlContentColumnDef) getColumnDef(XmlContentColumnDef.class);
    // An IOException while reading the CLOB's character stream into XmlContent yields
    // XmlContent.EMPTY instead of an exception.
    final Clob clob = columnDef.getValue(rs);

    try {
      return new XmlContent(clob.getCharacterStream());
    } catch(IOException e) {
      return XmlContent.EMPTY;
    }
  }

  /**
   * Returns a new empty list on each call, so this definition asks for no indexes on the table.
   */
  public Collection<String> makeCreateIndexSqls(final String tableName) {
    return new ArrayList<>();
  }

  public String makeSelectSql(final String tableName, final int msgStart, final int count) {
    final UberStringBuilder sb = new UberStringBuilder();
    sb.append("SELECT ");

    // x counts the columns already written so that a comma goes before every column except the
    // first.
    int x = 0;
    for(final ColumnDef<?, RgeRestTranscriptableMessage> columnDef : getColumnDefs()) {
      if(x++ > 0) {
        sb.append(", ");
      }
      sb.append(columnDef.getColumnName());
    }

    // Both lookups are needed only for their column names in the ORDER BY branch below.
    final DateReceivedColumnDef dateReceivedColumn = (DateReceivedColumnDef) getColumnDef(DateReceivedColumnDef.class);
    final MessageIdColumnDef messageIdColumn = (MessageIdColumnDef) getColumnDef(MessageIdColumnDef.class);

    sb.printf(" FROM %s", tableName);
    // With msgStart above zero the query selects an inclusive RGE_ID range covering count ids,
    // with no ORDER BY; msgStart 10 and count 5 gives BETWEEN 10 AND 14. With msgStart zero or
    // negative, count is ignored and all rows are sorted by d_rec descending, with ties broken by
    // message_id ascending.
    sb.append(msgStart > 0 ? " WHERE RGE_ID BETWEEN " + msgStart + " AND " + (msgStart + count - 1) : " ORDER BY " + dateReceivedColumn.getColumnName() + " DESC, " + messageIdColumn.getColumnName() + " ASC");

    return sb.toString();
  }

  /**
   * Closes the parenthesis that appendCreateStatementHeader opens before the registered columns.
   */
  protected void appendCreateStatementFooter(final UberStringBuilder sb) {
    sb.append(")");
  }

  protected void appendCreateStatementHeader(final UberStringBuilder sb) {
    // Opens the column list with an RGE_ID identity column that Derby fills on every insert.
    // makeSelectSql filters on this column even though it is not among the selected columns.
    sb.append("(RGE_ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY, ");
  }
}
