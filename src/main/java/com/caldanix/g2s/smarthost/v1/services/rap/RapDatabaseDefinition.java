/*
 * Describes the columns of the RAP table for a Derby database definition. Each nested column
 * definition names a column, gets its SQL type from its base class, and pulls that column's value
 * out of a RapDatabaseRow. The constructor registers the columns with add. The two append methods
 * supply the text written around the column list when the create statement is built. Calendar
 * fields pass through JDBCUtil.toTimestamp, and the EGM id is stored as the string held inside
 * EgmId.
 */
package com.caldanix.g2s.smarthost.v1.services.rap;

import com.caldanix.common.derby.DerbyDatabaseDefinition;

import java.sql.Timestamp;

import uber.core.utils.jdbc.JDBCUtil;
import uber.prime.types.UberStringBuilder;

public class RapDatabaseDefinition extends DerbyDatabaseDefinition<RapDatabaseRow> {
  private static class EgmIdColumnDef extends VarcharColumnDef<RapDatabaseRow> {
    private static final int EGM_ID_COLUMN_MAX_LENGTH = 128;

    protected EgmIdColumnDef() {
      super("egm_id", EGM_ID_COLUMN_MAX_LENGTH);
    }

    @Override
    protected String getValue(final RapDatabaseRow value) {
      // The column holds the plain string id taken from inside the EgmId, not the EgmId object
      // itself.
      return value.getEgmId().getEgmId();
    }
  }

  private static class EventDateTimeColumnDef extends TimestampColumnDef<RapDatabaseRow> {
    protected EventDateTimeColumnDef() {
      super("event_date_time");
    }

    @Override
    protected Timestamp getValue(final RapDatabaseRow value) {
      // Converts the row's Calendar to a JDBC Timestamp for the timestamp column.
      return JDBCUtil.toTimestamp(value.getEventDateTime());
    }
  }

  private static class EventIdColumnDef extends LongColumnDef<RapDatabaseRow> {
    protected EventIdColumnDef() {
      super("event_id");
    }

    @Override
    protected long getValue(final RapDatabaseRow value) {
      return value.getEventId();
    }
  }

  private static class FinalHandColumnDef extends VarcharColumnDef<RapDatabaseRow> {
    private static final int FINAL_HAND_COLUMN_MAX_LENGTH = 128;

    protected FinalHandColumnDef() {
      super("final_hand", FINAL_HAND_COLUMN_MAX_LENGTH);
    }

    @Override
    protected String getValue(final RapDatabaseRow value) {
      return value.getFinalHand();
    }
  }

  private static class InsertionDateColumnDef extends TimestampColumnDef<RapDatabaseRow> {
    protected InsertionDateColumnDef() {
      super("insertion_date");
    }

    @Override
    protected Timestamp getValue(final RapDatabaseRow value) {
      // The value is the time at which the RapDatabaseRow object was built, not the time the
      // insert runs.
      return JDBCUtil.toTimestamp(value.getInsertionDate());
    }
  }

  private static class PlayerIdColumnDef extends VarcharColumnDef<RapDatabaseRow> {
    private static final int PLAYER_ID_COLUMN_MAX_LENGTH = 128;

    protected PlayerIdColumnDef() {
      super("player_id", PLAYER_ID_COLUMN_MAX_LENGTH);
    }

    @Override
    protected String getValue(final RapDatabaseRow value) {
      return value.getPlayerId();
    }
  }

  private static class WinLevelComboColumnDef extends VarcharColumnDef<RapDatabaseRow> {
    private static final int WIN_LEVEL_COMBO_COLUMN_MAX_LENGTH = 128;

    protected WinLevelComboColumnDef() {
      super("win_level_combo", WIN_LEVEL_COMBO_COLUMN_MAX_LENGTH);
    }

    @Override
    protected String getValue(final RapDatabaseRow value) {
      return value.getWinLevelCombo();
    }
  }

  private static class WinLevelIndexColumnDef extends IntegerColumnDef<RapDatabaseRow> {
    protected WinLevelIndexColumnDef() {
      super("win_level_index");
    }

    @Override
    protected int getValue(final RapDatabaseRow value) {
      return value.getWinLevelIndex();
    }
  }

  /**
   * Registers all eight columns; the order of the add calls is the order in which the definition
   * holds them.
   */
  RapDatabaseDefinition() {
    add(new EgmIdColumnDef());
    add(new EventIdColumnDef());
    add(new PlayerIdColumnDef());
    add(new EventDateTimeColumnDef());
    add(new InsertionDateColumnDef());
    add(new FinalHandColumnDef());
    add(new WinLevelComboColumnDef());
    add(new WinLevelIndexColumnDef());
  }

  /**
   * Closes the column list that the header opened.
   */
  protected void appendCreateStatementFooter(final UberStringBuilder sb) {
    sb.append(")");
  }

  /**
   * Opens the column list with " (" after the table name part of the create statement.
   */
  protected void appendCreateStatementHeader(final UberStringBuilder sb) {
    sb.append(" (");
  }
}
