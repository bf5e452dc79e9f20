/*
 * Turns one card ID number into the validation record the host returns to the EGM. execute picks
 * one of three read-only answers in a fixed order. An empty number gets the unknown-ID record.
 * When the player service is in ACCEPT_ALL mode, it gets a fixed record. Otherwise it gets a
 * record backed by the player the service returns, or the unknown-ID record when the service
 * returns null. The inner classes are non-static, so the fixed and unknown records read the ID
 * number from the enclosing lookup instead of holding their own copy. Each instance serves a
 * single lookup, because the number and the create flag are fixed at construction.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.idreader;

import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseMode;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfoSkeleton;

import java.util.Calendar;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

/**
 * Extends LoggerProvider so that warnf writes through the logger passed in; the command handler
 * passes itself as that logger.
 */
class IdDatabaseLookup extends LoggerProvider {
  private final PlayerServiceApi playerServiceApi;
  private final G2sIdNumber idNumber;
  /**
   * When true, the player service is asked to create a player for a number it does not know; the
   * command handler sets it from the config flag isCreatePlayerOnUnknownId.
   */
  private final boolean createIfMissing;
  
  public IdDatabaseLookup(ModernLogger logger, PlayerServiceApi playerServiceApi, G2sIdNumber idNumber, boolean createIfMissing) {
    super(logger);
    this.playerServiceApi = playerServiceApi;
    this.idNumber = idNumber;
    this.createIfMissing = createIfMissing;
  }
  
  public IdReaderSetIdValidationInfo execute() {

    // Checked before the database mode, so an empty number gets the unknown-ID record even in
    // ACCEPT_ALL mode.
    if (this.idNumber.isEmpty()) {
      warnf("We do not support empty ID Numbers.  Sending back a G2S_invalid response.");
      return this.generateUnknownIdSetIdValidation();
    }

    // In ACCEPT_ALL mode the player service is never queried, so no player is created even when
    // createIfMissing is true.
    if (this.playerServiceApi.getIdDatabaseMode() == IdDatabaseMode.ACCEPT_ALL) {
      return this.generateCannedSetIdValidation();
    }

    final CaldaNixPlayer idInfo = this.playerServiceApi.getPlayer(this.idNumber, this.createIfMissing);
    // A null player, for example an unknown number with createIfMissing false, gets the same
    // record as an empty number.
    if (idInfo == null) {
      return this.generateUnknownIdSetIdValidation();
    }

    return this.generateIdValidation(idInfo);
  }

  /**
   * Read by the fixed and unknown records through IdDatabaseLookup.this, so both echo back the
   * number the EGM sent.
   */
  protected final G2sIdNumber getIdNumber() {
    return this.idNumber;
  }

  private IdReaderSetIdValidationInfo generateCannedSetIdValidation() {
    return new CannedSetIdValidation();
  }

  private IdReaderSetIdValidationInfo generateIdValidation(CaldaNixPlayer idInfo) {
    return new IdReaderSetIdValidationImpl(idInfo);
  }

  private IdReaderSetIdValidationInfo generateUnknownIdSetIdValidation() {
    return new UnknownSetIdValidation();
  }

  /**
   * Fixed answer for ACCEPT_ALL mode in which only the ID number varies; fields it does not
   * override, such as gender, rank and state, keep whatever the skeleton class supplies.
   */
  private class CannedSetIdValidation extends IdReaderSetIdValidationInfoSkeleton {
    private static final int DEFAULT_ID = 42;

    CannedSetIdValidation() {
    }

    @Override
    public int getIdAge() {
      return DEFAULT_ID;
    }

    @Override
    public String getIdClass() {
      return "ID CLASS";
    }

    @Override
    public String getIdFullName() {
      return "Biff Brandon";
    }

    public G2sMeterValue getIdLossLimit() {
      return G2sMeterValue.ZERO;
    }

    @Override
    public String getIdNumber() {
      return IdDatabaseLookup.this.getIdNumber().getIdNumber();
    }

    @Override
    public String getIdPreferName() {
      return "Biff";
    }

    @Override
    public IdType getIdType() {
      return IdType.PLAYER;
    }

    @Override
    public IdSource getIdValidSource() {
      return IdSource.NONE;
    }

    @Override
    public String getPlayerId() {
      return "PLAYER ID";
    }
  }

  /**
   * Wraps a player and delegates each getter to it on every call, so the record shows the player
   * object as it is when the response is read, not when the lookup ran.
   */
  private class IdReaderSetIdValidationImpl extends IdReaderSetIdValidationInfoSkeleton {
    private final CaldaNixPlayer idInfo;
    
    IdReaderSetIdValidationImpl(final CaldaNixPlayer idInfo) {
      this.idInfo = idInfo;
    }

    @Override
    public int getIdAge() {
      return this.idInfo.getAge();
    }

    @Override
    public String getIdClass() {
      return this.idInfo.getIdClass();
    }

    @Override
    public String getIdFullName() {
      return this.idInfo.getFullName();
    }

    @Override
    public IDGender getIdGender() {
      return this.idInfo.getGender();
    }

    public G2sMeterValue getIdLossLimit() {
      return this.idInfo.getLossLimit();
    }

    @Override
    public String getIdNumber() {
      return this.idInfo.getIdNumber();
    }

    @Override
    public String getIdPreferName() {
      return this.idInfo.getPreferredName();
    }

    @Override
    public int getIdRank() {
      return this.idInfo.getIdRank();
    }

    @Override
    public IdStatus getIdState() {
      return this.idInfo.getIdState();
    }

    /**
     * The player's loss-limit end is converted to a Calendar with DateUtil.parseDate, and the
     * validation time below goes through the same conversion.
     */
    public Calendar getIdTripEnd() {
      return DateUtil.parseDate(this.idInfo.getLossLimitEnd());
    }

    @Override
    public IdType getIdType() {
      return this.idInfo.getIdType();
    }

    public Calendar getIdValidDateTime() {
      return DateUtil.parseDate(this.idInfo.getValidationDateTime());
    }

    @Override
    public IdSource getIdValidSource() {
      return this.idInfo.getValidationSource();
    }

    @Override
    public String getLocaleId() {
      return this.idInfo.getLocaleId();
    }

    @Override
    public String getPlayerId() {
      return this.idInfo.getPlayerId();
    }

    @Override
    public boolean isIdAnniversary() {
      return this.idInfo.isAnniversary();
    }

    @Override
    public boolean isIdBanned() {
      return this.idInfo.isBanned();
    }

    @Override
    public boolean isIdBirthday() {
      return this.idInfo.isBirthday();
    }

    @Override
    public boolean isIdPrivacy() {
      return this.idInfo.isPrivacy();
    }

    @Override
    public boolean isIdValidExpired() {
      return false;
    }

    @Override
    public boolean isIdVIP() {
      return this.idInfo.isVip();
    }

  }

  /**
   * Answer for an empty number or for a player the service did not return: type INVALID, state
   * INACTIVE, source HOST, empty names and player ID, zero age, rank and loss limit, and every
   * flag false.
   */
  private class UnknownSetIdValidation extends IdReaderSetIdValidationInfoSkeleton {
    UnknownSetIdValidation() {
    }

    @Override
    public int getIdAge() {
      return 0;
    }

    @Override
    public String getIdClass() {
      return "";
    }

    @Override
    public String getIdFullName() {
      return "";
    }

    @Override
    public IDGender getIdGender() {
      return IDGender.UNKNOWN;
    }

    public G2sMeterValue getIdLossLimit() {
      return G2sMeterValue.ZERO;
    }

    @Override
    public String getIdNumber() {
      return IdDatabaseLookup.this.getIdNumber().getIdNumber();
    }

    @Override
    public String getIdPreferName() {
      return "";
    }

    @Override
    public int getIdRank() {
      return 0;
    }

    @Override
    public IdStatus getIdState() {
      return IdStatus.INACTIVE;
    }

    /**
     * Both date fields return a new DateUtil.newInstance() value on each call rather than a date
     * taken from any player.
     */
    public Calendar getIdTripEnd() {
      return DateUtil.newInstance();
    }

    @Override
    public IdType getIdType() {
      return IdType.INVALID;
    }

    public Calendar getIdValidDateTime() {
      return DateUtil.newInstance();
    }

    @Override
    public IdSource getIdValidSource() {
      return IdSource.HOST;
    }

    @Override
    public String getLocaleId() {
      return "en_US";
    }

    @Override
    public String getPlayerId() {
      return "";
    }

    @Override
    public boolean isIdAnniversary() {
      return false;
    }

    @Override
    public boolean isIdBanned() {
      return false;
    }

    @Override
    public boolean isIdBirthday() {
      return false;
    }

    @Override
    public boolean isIdPrivacy() {
      return false;
    }

    @Override
    public boolean isIdValidExpired() {
      return false;
    }

    @Override
    public boolean isIdVIP() {
      return false;
    }

  }

}
