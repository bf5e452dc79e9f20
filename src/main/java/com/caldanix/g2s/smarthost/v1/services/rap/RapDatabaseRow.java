/*
 * Holds one qualifying poker hand as a row for the RAP table. It combines the EGM id and player id
 * passed in, the event id and event time from the event report, and the hand's display string and
 * win-level fields. The table definition reads every column through the getters.
 */
package com.caldanix.g2s.smarthost.v1.services.rap;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;

import java.util.Calendar;

import uber.prime.utils.DateUtil;

public class RapDatabaseRow {
  private final EgmId egmId;

  private final Calendar eventDateTime;

  private final long eventId;

  private final String finalHand;

  private final Calendar insertionDate;

  private final String playerId;

  private final String winLevelCombo;

  private final int winLevelIndex;

  /**
   * Reads its values out of request and hand once, at construction, and keeps neither object.
   * eventDateTime keeps whatever Calendar getEventDateTime returns.
   */
  public RapDatabaseRow(final EgmId egmId, final String playerId, final EventHandlerEventReport request,
                        final PokerHand.PokerFinalHand hand) {
    this.egmId = egmId;
    this.playerId = playerId;
    this.eventId = request.getEventReport().getEventId();
    this.finalHand = hand.toHandDisplay();
    this.winLevelCombo = hand.getWinLevelCombo();
    this.winLevelIndex = hand.getWinLevelIndex();
    this.eventDateTime = request.getEventReport().getEventDateTime();
    // The insertion date is taken from DateUtil.newInstance when this object is built, not when
    // the insert later runs.
    this.insertionDate = DateUtil.newInstance();
  }

  public EgmId getEgmId() {
    return egmId;
  }

  public Calendar getEventDateTime() {
    return eventDateTime;
  }

  public long getEventId() {
    return eventId;
  }

  public String getFinalHand() {
    return finalHand;
  }

  public Calendar getInsertionDate() {
    return insertionDate;
  }

  public String getPlayerId() {
    return playerId;
  }

  public String getWinLevelCombo() {
    return winLevelCombo;
  }

  public int getWinLevelIndex() {
    return winLevelIndex;
  }

  @Override
  public String toString() {
    // Prints only the event id, player id and final hand, not every field.
    return "RapDatabaseRow( " + "eventId=" + eventId + ", playerId=" + playerId + ", finalHand=" + finalHand + " )";
  }
}
