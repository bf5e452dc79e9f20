/*
 * Keeps a file-backed store of player identity records, keyed by ID number, and shared through one
 * lazily created instance. Each record holds player settings (limits, game delays, play and
 * money-in flags, PIN requirement, message), live session state (balance, EGM id, session flags,
 * PIN validation id) and a list of required ID devices with passwords. Records enter the store in
 * three ways: parsed from XML on load through processRecord, built from edited CommandParams
 * (carrying session state over from the previous record), or created from a G2sIdNumber. toXML
 * writes every field under the attribute names the Element constructor reads back. Creating the
 * instance reloads the file, seeds three default accounts if it is empty, and saves; reset shuts
 * the instance down so the next getInstance starts over.
 */
package com.caldanix.g2s.smarthost.v1.services.ipdatabase;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlKeyedDatabase;
import uber.core.database.xml.XmlKeyedDatabaseRecord;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Supplies the record class, the root element name and per-element parsing to the keyed base
 * class; every public operation here delegates to a base method such as addRecord, get, getAll,
 * removeRecord or save.
 */
public final class IpDatabase extends XmlKeyedDatabase<IpDatabase.IpUserRecord>
{
  /**
   * Equality, hash code, ordering and the database key all come from idNumber alone, so two
   * records with the same ID number count as one key even when the reader type or any setting
   * differs.
   */
  public static class IpUserRecord extends XmlKeyedDatabaseRecord implements Comparable<IpDatabase.IpUserRecord>
  {
    /**
     * Element name of each record written by toXML.
     */
    private static final String NODE_NAME = "ip-user-record";

    // @formatter:off
    private boolean      excluded;         // Excluded?
    private boolean      gamePlayEnabled;  // Game Play Enabled?
    private boolean      moneyInEnabled;   // Money In Enabled?
    private boolean      pinRequired;      // Is PIN Required?
    /**
     * The session fields and sessionEgmId hold live session state; they have no presentation
     * annotation, and the CommandParams constructor copies them from the previous record rather
     * than reading them from the params.
     */
    private boolean      sessionGamePlayEnabled;
    private boolean      sessionMoneyInEnabled;
    /**
     * Stored separately from requiredIpDevices; nothing in this class sets it from the list size.
     */
    private int          requiredDevices;  // Required Devices
    private int          gameDelayCount;
    private int          gameDelayValue;
    private int          sessionGameDelayCount;
    private int          sessionGameDelayValue;
    private IdReaderType idReaderType;
    private String       idNumber;
    private String       playerMessage;
    private String       sessionPinValidationId;
    /**
     * Persisted under the balance-reset attribute and edited under the Balance Limit prompt.
     */
    private G2sMeterValue balanceReset;              // Player's Balance Limit
    /**
     * Persisted under the limit-value attribute.
     */
    private G2sMeterValue playersSessionLimit;       // Player's Session Limit
    private G2sMeterValue sessionBalance;
    private G2sMeterValue sessionLimitValue;

    private EgmId        sessionEgmId;

    /**
     * Saved as one required-device child element per entry, and handed out live by
     * getRequiredIdDevices.
     */
    private List<RequiredIdDevice> requiredIpDevices;
    // @formatter:on

    @ClassUtil.NewInstanceConstructor
    public IpUserRecord(final CommandParams commandParams, final IpUserRecord prevRecord)
    {
      // Builds a record from an edit form: the editable settings come from commandParams, and the
      // session state comes from prevRecord when one is given.
      super();
      try
      {
        // Each setting is read under the same PROMPT key that its getter's presentation annotation
        // names, so the form fields and the record fields line up through those constants.
        this.balanceReset        = G2sMeterValue   .getInstance( commandParams.getLongParam(   PROMPT_BALANCE_LIMIT ));             // Balance Limit
        this.excluded            = commandParams                .getBooleanParam( PROMPT_EXCLUDED );                               // Excluded?
        this.gameDelayCount      = commandParams                .getIntegerParam( PROMPT_GAME_DELAY_COUNT );                       // Game Delay Count
        this.gameDelayValue      = commandParams                .getIntegerParam( PROMPT_GAME_DELAY_VALUE );                       // Game Delay Value
        this.gamePlayEnabled     = commandParams                .getBooleanParam( PROMPT_GAME_PLAY_ENABLED );                      // Game Play Enabled?
        this.idNumber            = commandParams                .getStringParam(  PROMPT_ID_NUMBER );                              // ID Number
        this.idReaderType        = IdReaderType   .getInstance( commandParams.getStringParam(  PROMPT_ID_READER_TYPE ));            // ID Reader Type
        this.moneyInEnabled      = commandParams                .getBooleanParam( PROMPT_MONEY_IN_ENABLED );                       // Money In Enabled?
        this.pinRequired         = commandParams                .getBooleanParam( PROMPT_IS_PIN_REQUIRED );                        // Is PIN Required?
        this.playerMessage       = commandParams                .getStringParam(  PROMPT_PLAYER_MESSAGE );                         // Player Message
        this.playersSessionLimit = G2sMeterValue   .getInstance( commandParams.getLongParam(   PROMPT_PLAYER_S_SESSION_LIMIT ));       // Player's Session Limit
        this.requiredDevices     = commandParams                .getIntegerParam( PROMPT_REQUIRED_DEVICES );                       // Required Devices

        // The device list starts empty in both branches below; neither commandParams nor
        // prevRecord supplies devices in this constructor.
        this.requiredIpDevices = new ArrayList<>();

        // Session state is not part of the form, so editing an existing record keeps its session;
        // a record with no predecessor starts a fresh session instead.
        if ( prevRecord != null )
        {
          this.sessionBalance           = prevRecord.sessionBalance;
          this.sessionEgmId             = prevRecord.sessionEgmId;
          this.sessionGameDelayCount    = prevRecord.sessionGameDelayCount;
          this.sessionGameDelayValue    = prevRecord.sessionGameDelayValue;
          this.sessionGamePlayEnabled   = prevRecord.sessionGamePlayEnabled;
          this.sessionLimitValue        = prevRecord.sessionLimitValue;
          this.sessionMoneyInEnabled    = prevRecord.sessionMoneyInEnabled;
          this.sessionPinValidationId   = prevRecord.sessionPinValidationId;
        }
        else
        {
          this.requiredIpDevices        = new ArrayList<RequiredIdDevice>();
          // A new record starts with zero balance, no EGM, zero delays, both session flags on and
          // a session limit of DEFAULT_SESSION_LIMIT_VALUE (1000000).
          this.sessionBalance           = G2sMeterValue.ZERO;
          this.sessionEgmId             = EgmId.UNDEFINED;
          this.sessionGameDelayCount    = 0;
          this.sessionGameDelayValue    = 0;
          this.sessionGamePlayEnabled   = true;
          this.sessionLimitValue        = G2sMeterValue.getInstance( DEFAULT_SESSION_LIMIT_VALUE );
          this.sessionMoneyInEnabled    = true;
          // Placeholder meaning no PIN validation has been recorded; the Element constructor falls
          // back to the same text.
          this.sessionPinValidationId   = "<no set>";
        }
      }
      catch (Exception e)
      {
        // Any failure while reading or converting a param is printed and rethrown as
        // IllegalArgumentException, so callers only need to handle one unchecked type.
        SystemUtil.printStackTrace(e);
        throw new IllegalArgumentException(e);
      }
    }

    /**
     * Rebuilds a record from an element written by toXML; each missing attribute falls back to a
     * default, for example balance-reset to 10000000, required-devices to 1, pin-enabled to true
     * and the reader type to the NONE facet.
     */
    public IpUserRecord(final Element root)
    {
      // @formatter:off
      this.idNumber                = getAttribute (root, ATTR_ID,                                            "" );
      this.balanceReset            = G2sMeterValue.getInstance( getAttribute(root, ATTR_SO_LIMIT,             DEFAULT_BALANCE_RESET ));
      this.excluded                = getAttribute (root, ATTR_EXCLUDED,                                      false );
      this.gameDelayCount          = getAttribute (root, ATTR_SO_COUNT,                                      0 );
      this.gameDelayValue          = getAttribute (root, ATTR_DELAY_VALUE,                                   0 );
      this.gamePlayEnabled         = getAttribute (root, ATTR_GAME_PLAY_ENABLED,                             true );
      this.playersSessionLimit     = G2sMeterValue.getInstance( getAttribute(root, ATTR_LIMIT_VALUE,          DEFAULT_PLAYER_SESSION_LIMIT ));
      this.moneyInEnabled          = getAttribute (root, ATTR_MONEY_IN_ENABLED,                              true );
      this.pinRequired             = getAttribute (root, ATTR_PIN_ENABLED,                                   true );
      this.playerMessage           = getAttribute (root, ATTR_MESSAGE,                                       "" );
      this.requiredDevices         = getAttribute (root, ATTR_REQUIRED_DEVICES,                              DEFAULT_REQUIRED_DEVICE );
      this.idReaderType            = IdReaderType .getInstance( getAttribute(root, ATTR_ID_READER_TYPE,      IdReaderType.NONE.getFacet() ));

      this.sessionBalance          = G2sMeterValue.getInstance( getAttribute(root, ATTR_SESSION_BALANCE,      0 ));
      // Falls back to the id of EgmId.UNDEFINED, the same value that means "not in session" in the
      // other constructors.
      this.sessionEgmId            = EgmId        .getInstance( getAttribute(root, ATTR_SESSION_EGM_ID,       EgmId.UNDEFINED.getEgmId() ));
      this.sessionGameDelayCount   = getAttribute (root, ATTR_SESSION_DELAY_COUNT,                           0 );
      this.sessionGameDelayValue   = getAttribute (root, ATTR_SESSION_DELAY_VALUE,                           0 );
      this.sessionGamePlayEnabled  = getAttribute (root, ATTR_SESSION_GAME_PLAY_ENABLED,                     true );
      this.sessionLimitValue       = G2sMeterValue.getInstance( getAttribute(root, ATTR_SESSION_LIMIT_VALUE,  DEFAULT_SESSION_LIMIT_VALUE ));
      this.sessionMoneyInEnabled   = getAttribute (root, ATTR_SESSION_MONEY_IN_ENABLED,                      true );
      this.sessionPinValidationId  = getAttribute (root, ATTR_SESSION_PIN_VALIDATION_ID,                     "<no set>" );
      // @formatter:on

      this.requiredIpDevices = new ArrayList<>();

      // Each element yielded by W3CUtils.toElementIterator for root becomes one RequiredIdDevice;
      // toXML writes one required-device child per device beneath the record element.
      for (Element nextRoot : W3CUtils.toElementIterator(root, ""))
      {
        requiredIpDevices.add(new RequiredIdDevice(nextRoot));
      }
    }

    /**
     * Creates a record for an ID number with every permission off, every limit zero, a
     * required-device count of 0 and no devices, unlike the three-argument constructor, which
     * enables play and money-in with default limits.
     */
    public IpUserRecord(final G2sIdNumber g2sIdNumber)
    {
      this.idNumber                = g2sIdNumber.getIdNumber();
      this.idReaderType            = g2sIdNumber.getIdReaderType();

      this.balanceReset            = G2sMeterValue.ZERO;
      this.excluded                = false;
      this.gameDelayCount          = 0;
      this.gameDelayValue          = 0;
      this.gamePlayEnabled         = false;
      this.playersSessionLimit     = G2sMeterValue.ZERO;
      this.moneyInEnabled          = false;
      this.pinRequired             = false;
      this.playerMessage           = "";
      this.requiredDevices         = 0;

      this.sessionBalance          = G2sMeterValue.getInstance( 0 );
      this.sessionEgmId            = EgmId.UNDEFINED;
      this.sessionGameDelayCount   = 0;
      this.sessionGameDelayValue   = 0;
      this.sessionGamePlayEnabled  = false;
      this.sessionLimitValue       = G2sMeterValue.ZERO;
      this.sessionMoneyInEnabled   = false;
      this.sessionPinValidationId  = "";

      this.requiredIpDevices = new ArrayList<RequiredIdDevice>();
    }

    /**
     * Creates an active account: play and money-in enabled, balance reset 10000000, player session
     * limit 1000000, delay count 5 and delay value 500, with PIN requirement and device count
     * taken from the arguments; session state starts zeroed with session play and money-in off.
     */
    public IpUserRecord(final G2sIdNumber g2sIdNumber, final boolean pinEntry, final int requiredDevice)
    {
      this.idNumber                = g2sIdNumber.getIdNumber();
      this.idReaderType            = g2sIdNumber.getIdReaderType();

      this.balanceReset            = G2sMeterValue.getInstance( DEFAULT_BALANCE_RESET );
      this.excluded                = false;
      this.gameDelayCount          = DEFAULT_GAME_DELAY_COUNT;
      this.gameDelayValue          = DEFAULT_GAME_DELAY_VALUE;
      this.gamePlayEnabled         = true;
      this.playersSessionLimit     = G2sMeterValue.getInstance( DEFAULT_PLAYER_SESSION_LIMIT );
      this.moneyInEnabled          = true;
      this.pinRequired             = pinEntry;
      this.playerMessage           = "";
      this.requiredDevices         = requiredDevice;

      this.sessionBalance          = G2sMeterValue.getInstance( 0 );
      this.sessionEgmId            = EgmId.UNDEFINED;
      this.sessionGameDelayCount   = 0;
      this.sessionGameDelayValue   = 0;
      this.sessionGamePlayEnabled  = false;
      this.sessionLimitValue       = G2sMeterValue.ZERO;
      this.sessionMoneyInEnabled   = false;
      this.sessionPinValidationId  = "";

      this.requiredIpDevices = new ArrayList<RequiredIdDevice>();
    }

    /**
     * Appends without checking for duplicates, so two devices of one reader type can coexist;
     * getRequiredIdDevice then returns the one added first.
     */
    public void addRequiredDevice(IdReaderType idReaderType, String password)
    {
      requiredIpDevices.add( new RequiredIdDevice(idReaderType, password) );
    }

    @Override
    public int compareTo(final IpUserRecord other)
    {
      // A null argument compares as 0; otherwise ordering is lexicographic on idNumber, so the
      // seeded IDs sort as 11111111, 12345678, 22222222.
      if ( other == null )
      {
        return 0;
      }
      else
      {
        return this.idNumber.compareTo(other.idNumber);
      }
    }

    /**
     * Two records are equal when their ID numbers match, whatever their reader types or settings,
     * which keeps equals in step with hashCode and compareTo.
     */
    @Override
    public boolean equals(final Object other)
    {
      if ( other == null )
      {
        return false;
      }
      else if ( other == this )
      {
        return true;
      }
      else if (!(other instanceof IpUserRecord))
      {
        return false;
      }
      else
      {
        return (this.idNumber.equals(((IpUserRecord)other).idNumber));
      }
    }

    /**
     * The default is built by concatenation, so DEFAULT_BALANCE_RESET appears as the text
     * 10000000; the other numeric defaults in these annotations are built the same way.
     */
    @AnnotationPresentation(name = PROMPT_BALANCE_LIMIT, displayIndex = 6, isEditable = true, defaultValue = DEFAULT_BALANCE_RESET+"", minValue = "0", editor = "BoundAmountLong")
    public G2sMeterValue getBalanceReset() // Player's Balance Limit
    {
      return this.balanceReset;
    }

    /**
     * Builds a new G2sIdNumber on every call from the stored number and reader type.
     */
    public G2sIdNumber getG2sIdNumber()
    {
      return new G2sIdNumber(idNumber, idReaderType);
    }

    @AnnotationPresentation(name = PROMPT_GAME_DELAY_COUNT, displayIndex = 8, isEditable = true, defaultValue = DEFAULT_GAME_DELAY_COUNT+"", minValue = "0", editor = "BoundInteger")
    public int getGameDelayCount()
    {
      return this.gameDelayCount;
    }

    @AnnotationPresentation(name = PROMPT_GAME_DELAY_VALUE, displayIndex = 7, isEditable = true, defaultValue = DEFAULT_GAME_DELAY_VALUE+"", minValue = "0", editor = "BoundInteger")
    public int getGameDelayValue()
    {
      return this.gameDelayValue;
    }

    /**
     * The displayIndex values across this record's annotated getters run from 0 (ID number) to 11
     * (player message) with none repeated.
     */
    @AnnotationPresentation(name = PROMPT_ID_NUMBER, displayIndex = 0, isEditable = true)
    public String getIdNumber()
    {
      return this.idNumber;
    }

    @AnnotationPresentation(name = PROMPT_ID_READER_TYPE, displayIndex = 1, isEditable = true, defaultValue = DEFAULT_ID_READER_TYPE )
    public IdReaderType getIdReaderType()
    {
      return this.idReaderType;
    }

    /**
     * Same value that equals and hashCode use, so deleteUserRecord and getUserRecord(String) take
     * the ID number as their key.
     */
    public String getKey()
    {
      return this.idNumber;
    }

    @AnnotationPresentation(name = PROMPT_PLAYER_MESSAGE, displayIndex = 11, defaultValue = "", isEditable = true )
    public String getPlayerMessage()
    {
      return this.playerMessage;
    }

    @AnnotationPresentation(name = PROMPT_PLAYER_S_SESSION_LIMIT, displayIndex = 5, isEditable = true, minValue = "0", defaultValue = DEFAULT_PLAYER_SESSION_LIMIT + "", editor = "BoundAmountLong")
    public G2sMeterValue getPlayersSessionLimit()
    {
      return this.playersSessionLimit;
    }

    @AnnotationPresentation(name = PROMPT_REQUIRED_DEVICES, displayIndex = 10, defaultValue = "0", isEditable = true )
    public int getRequiredDevices()
    {
      return this.requiredDevices;
    }

    /**
     * Scans the devices in list order, comparing reader types with ==, and returns the first
     * match, or null when the record has no device of that type.
     */
    public RequiredIdDevice getRequiredIdDevice( final IdReaderType idReaderType )
    {
      RequiredIdDevice retval;

      // A null reader type is refused here instead of simply finding no match.
      ValidateUtils.notNull( idReaderType );

      retval = null;

      for( RequiredIdDevice requiredIdDevice : requiredIpDevices )
      {
        if( requiredIdDevice.getIdReaderType() == idReaderType )
        {
          retval = requiredIdDevice;

          break;
        }
      }

      return retval;
    }
    /**
     * Returns the record's own list, not a copy, so changes made through it are what toXML later
     * saves.
     */
    @AnnotationPresentation(name = PROMPT_REQUIRED_DEVICE_LIST, customClass = RequiredIdDevice.class, isEditable = true )
    public List<RequiredIdDevice> getRequiredIdDevices()
    {
      return requiredIpDevices;
    }

    public G2sMeterValue getSessionBalance()
    {
      return this.sessionBalance;
    }

    public EgmId getSessionEgmId()
    {
      return this.sessionEgmId;
    }

    public int getSessionGameDelayCount()
    {
      return this.sessionGameDelayCount;
    }

    public int getSessionGameDelayValue()
    {
      return this.sessionGameDelayValue;
    }

    public G2sMeterValue getSessionLimitValue()
    {
      return this.sessionLimitValue;
    }

    public String getSessionPinValidationId()
    {
      return this.sessionPinValidationId;
    }

    @Override
    public int hashCode()
    {
      // Only idNumber contributes: if it hashes to h, the result is 17 * 17 + h = 289 + h.
      final int prime  = 17;
      int       retval = prime;

          retval =  ( retval * prime ) + this.idNumber.hashCode();

      return retval;
    }

    @AnnotationPresentation(name = PROMPT_EXCLUDED, displayIndex = 2, isEditable = true, defaultValue = "false")
    public boolean isExcluded()
    {
      return this.excluded;
    }

    @AnnotationPresentation(name = PROMPT_GAME_PLAY_ENABLED, displayIndex = 3, isEditable = true, defaultValue = "true" )
    public boolean isGamePlayEnabled()
    {
      return this.gamePlayEnabled;
    }

    @AnnotationPresentation(name = PROMPT_MONEY_IN_ENABLED, displayIndex = 4, isEditable = true, defaultValue = "true")
    public boolean isMoneyInEnabled()
    {
      return this.moneyInEnabled;
    }

    @AnnotationPresentation(name = PROMPT_IS_PIN_REQUIRED, displayIndex = 9, defaultValue = "false", isEditable = true )
    public boolean isPinRequired()
    {
      return this.pinRequired;
    }

    public boolean isSessionGamePlayEnabled()
    {
      return this.sessionGamePlayEnabled;
    }

    public boolean isSessionMoneyInEnabled()
    {
      return this.sessionMoneyInEnabled;
    }

    public void setBalanceReset(final G2sMeterValue balanceReset)
    {
      this.balanceReset = balanceReset;
    }

    public void setExcluded(final boolean excluded)
    {
      this.excluded = excluded;
    }

    public void setGameDelayCount(final int gameDelayCount)
    {
      this.gameDelayCount = gameDelayCount;
    }

    public void setGameDelayValue(final int gameDelayValue)
    {
      this.gameDelayValue = gameDelayValue;
    }

    public void setGamePlayEnabled(final boolean enabled)
    {
      this.gamePlayEnabled = enabled;
    }

    /**
     * Changes the value that getKey, equals, hashCode and compareTo all use.
     */
    public void setIdNumber(final String idNumber)
    {
      this.idNumber = idNumber;
    }

    public void setIdReaderType(final IdReaderType idReaderType)
    {
      this.idReaderType = idReaderType;
    }

    public void setMoneyInEnabled(final boolean moneyInEnabled)
    {
      this.moneyInEnabled = moneyInEnabled;
    }

    public void setPinRequired(final boolean isPinRequired)
    {
      this.pinRequired = isPinRequired;
    }

    public void setPlayerMessage(final String message)
    {
      this.playerMessage = message;
    }

    public void setRequiredDevices(final int requiredDevices)
    {
      this.requiredDevices = requiredDevices;
    }

    /**
     * Keeps the given list itself, so later changes to that list show up in this record and in its
     * saved XML.
     */
    public void setRequiredIpDevices(List<RequiredIdDevice> requiredIpDevices)
    {
      this.requiredIpDevices = requiredIpDevices;
    }

    public void setSessionBalance(final G2sMeterValue sessionBalance)
    {
      this.sessionBalance = sessionBalance;
    }

    /**
     * This is the value getUserRecord(EgmId) matches when it looks up which record is in session
     * on a given EGM.
     */
    public void setSessionEgmId(final EgmId egmId)
    {
      this.sessionEgmId = egmId;
    }

    public void setSessionGameDelayCount(final int sessionGameDelayCount)
    {
      this.sessionGameDelayCount = sessionGameDelayCount;
    }

    public void setSessionGameDelayValue(final int sessionGameDelayValue)
    {
      this.sessionGameDelayValue = sessionGameDelayValue;
    }

    public void setSessionGamePlayEnabled(final boolean sessionGamePlayEnabled)
    {
      this.sessionGamePlayEnabled = sessionGamePlayEnabled;
    }

    public void setSessionLimitValue(final G2sMeterValue sessionLimitValue)
    {
      this.sessionLimitValue = sessionLimitValue;
    }

    public void setSessionMoneyInEnabled(final boolean sessionMoneyInEnabled)
    {
      this.sessionMoneyInEnabled = sessionMoneyInEnabled;
    }

    public void setSessionPinValidationId(final String sessionPinValidationId)
    {
      this.sessionPinValidationId = sessionPinValidationId;
    }

    @Override
    public String toString()
    {
      // Reports how many devices there are via requiredIpDevices.size(), not the devices
      // themselves.
      return "IpUserRecord( idNumber=" + idNumber + ", idReaderType=" + idReaderType +
          ", pinEntry=" + pinRequired + ", requiredDevices: " + requiredDevices + ", devices:" +
            requiredIpDevices.size() + " )";
    }

    /**
     * Appends one ip-user-record element under root, with each field as an attribute named as the
     * Element constructor expects, and then one child per required device; a new field needs both
     * methods changed to survive a save and reload.
     */
    protected void toXML( final XmlContentBuilder.XElement root )
    {
      final XmlContentBuilder.XElement elem = root.addElement( NODE_NAME );

      // @formatter:off
      elem.addAttribute ( ATTR_ID,                          this.idNumber                );
      elem.addAttribute ( ATTR_ID_READER_TYPE,              this.idReaderType            );

      elem.addAttribute ( ATTR_SO_LIMIT,                    this.balanceReset            );
      elem.addAttribute ( ATTR_EXCLUDED,                    this.excluded                );
      elem.addAttribute ( ATTR_SO_COUNT,                    this.gameDelayCount          );
      elem.addAttribute ( ATTR_DELAY_VALUE,                 this.gameDelayValue          );
      elem.addAttribute ( ATTR_GAME_PLAY_ENABLED,           this.gamePlayEnabled         );
      elem.addAttribute ( ATTR_LIMIT_VALUE,                 this.playersSessionLimit );
      elem.addAttribute ( ATTR_MONEY_IN_ENABLED,            this.moneyInEnabled          );
      elem.addAttribute ( ATTR_PIN_ENABLED,                 this.pinRequired             );
      elem.addAttribute ( ATTR_MESSAGE,                     this.playerMessage           );
      elem.addAttribute ( ATTR_REQUIRED_DEVICES,            this.requiredDevices        );

      elem.addAttribute ( ATTR_SESSION_BALANCE,             this.sessionBalance          );
      elem.addAttribute ( ATTR_SESSION_EGM_ID,              this.sessionEgmId            );
      elem.addAttribute ( ATTR_SESSION_DELAY_COUNT,         this.sessionGameDelayCount   );
      elem.addAttribute ( ATTR_SESSION_DELAY_VALUE,         this.sessionGameDelayValue   );
      elem.addAttribute ( ATTR_SESSION_GAME_PLAY_ENABLED,   this.sessionGamePlayEnabled  );
      elem.addAttribute ( ATTR_SESSION_LIMIT_VALUE,         this.sessionLimitValue       );
      elem.addAttribute ( ATTR_SESSION_MONEY_IN_ENABLED,    this.sessionMoneyInEnabled   );
      elem.addAttribute ( ATTR_SESSION_PIN_VALIDATION_ID,   this.sessionPinValidationId  );
      // @formatter:on

      for (RequiredIdDevice requiredDevice : requiredIpDevices)
      {
        requiredDevice.toXML(elem);
      }
    }

    /**
     * Pairs a reader type with a password; both fields are final, so changing a device means
     * replacing its entry in the record's list.
     */
    public static class RequiredIdDevice
    {
      private final IdReaderType idReaderType;
      private final String       password;

      /**
       * Reads the same two prompts that its getters are annotated with; a CommandParamsException
       * raised while reading either param passes to the caller.
       */
      public RequiredIdDevice(final CommandParams commandParams) throws CommandParams.CommandParamsException
      {
        idReaderType = IdReaderType.getInstance( commandParams.getStringParam(PROMPT_ID_READER_TYPE) );
        password     =                           commandParams.getStringParam(PROMPT_PASSWORD);
      }

      /**
       * Missing attributes fall back to the NONE reader type facet and an empty password.
       */
      public RequiredIdDevice(final Element node)
      {
        // @formatter:off
        this.idReaderType = IdReaderType.getInstance( W3CUtils.getAttribute(node, ATTR_ID_READER_TYPE, IdReaderType.NONE.getFacet() ));
        this.password     = W3CUtils.getAttribute(node, ATTR_PASSWORD, "");
        // @formatter:on
      }

      public RequiredIdDevice(final IdReaderType idReaderType, final String password)
      {
        this.idReaderType = idReaderType;
        this.password     = password;
      }

      @AnnotationPresentation(name = PROMPT_ID_READER_TYPE, boundEnumList = IdReaderType.class, displayIndex = 0, columnIndex = 0, isEditable = true, defaultValue = DEFAULT_ID_READER_TYPE)
      public IdReaderType getIdReaderType()
      {
        return this.idReaderType;
      }

      @AnnotationPresentation(name = PROMPT_PASSWORD, displayIndex = 1, columnIndex = 1, isEditable = true)
      public String getPassword()
      {
        return this.password;
      }

      @Override
      public String toString()
      {
        return "RequiredIdDevice( idReaderType=" + idReaderType + ", password=" + password + " )";
      }

      /**
       * Writes the reader type as its facet, the form IdReaderType.getInstance accepts when the
       * Element constructor reads it back.
       */
      protected void toXML(final XmlContentBuilder.XElement elem)
      {
        final XmlContentBuilder.XElement childElem;

        // @formatter:off
        childElem = elem.addElement(    NODE_REQUIRED_DEVICE );
        childElem.addAttribute(         ATTR_ID_READER_TYPE,  this.idReaderType.getFacet() );
        childElem.addAttribute(         ATTR_PASSWORD,        this.password            );
        // @formatter:on
      }
    }

    // @formatter:off

    private static final String NODE_REQUIRED_DEVICE              = "required-device";
    /**
     * These attribute names define the stored format; renaming one makes existing files load that
     * field's default instead of its saved value.
     */
    private static final String ATTR_ID                           = "id-number";
    private static final String ATTR_ID_READER_TYPE               = "id-reader-type";
    private static final String ATTR_SO_LIMIT                     = "balance-reset";        // Player's balance reset
    private static final String ATTR_EXCLUDED                     = "excluded";
    /**
     * Holds gameDelayCount, and its pair ATTR_DELAY_VALUE holds gameDelayValue.
     */
    private static final String ATTR_SO_COUNT                     = "game-delay-count";
    private static final String ATTR_DELAY_VALUE                  = "game-delay-value";
    private static final String ATTR_GAME_PLAY_ENABLED            = "game-play-enabled";
    private static final String ATTR_LIMIT_VALUE                  = "limit-value";          // Player's session limit
    private static final String ATTR_MONEY_IN_ENABLED             = "money-in-enabled";
    private static final String ATTR_PASSWORD                     = "password";
    private static final String ATTR_PIN_ENABLED                  = "pin-enabled";
    private static final String ATTR_MESSAGE                      = "player-message";
    private static final String ATTR_REQUIRED_DEVICES             = "required-devices";

    private static final String ATTR_SESSION_BALANCE              = "session-balance";
    private static final String ATTR_SESSION_EGM_ID               = "session-egm-id";
    private static final String ATTR_SESSION_DELAY_COUNT          = "session-game-delay-count";
    private static final String ATTR_SESSION_DELAY_VALUE          = "session-game-delay-value";
    private static final String ATTR_SESSION_GAME_PLAY_ENABLED    = "session-game-play-enabled";
    private static final String ATTR_SESSION_LIMIT_VALUE          = "session-limit-value";
    private static final String ATTR_SESSION_MONEY_IN_ENABLED     = "session-money-in-enabled";
    private static final String ATTR_SESSION_PIN_VALIDATION_ID    = "session-pin-validation-id";

    /**
     * Each prompt serves both as a CommandParams key in the constructors and as the name in the
     * matching presentation annotation.
     */
    private static final String PROMPT_ID_NUMBER                  = "ID Number";
    private static final String PROMPT_ID_READER_TYPE             = "ID Reader Type";
    private static final String PROMPT_BALANCE_LIMIT              = "Balance Limit";
    private static final String PROMPT_EXCLUDED                   = "Excluded?";
    private static final String PROMPT_GAME_DELAY_COUNT           = "Game Delay Count";
    private static final String PROMPT_GAME_DELAY_VALUE           = "Game Delay Value";
    private static final String PROMPT_GAME_PLAY_ENABLED          = "Game Play Enabled?";
    private static final String PROMPT_PLAYER_S_SESSION_LIMIT     = "Player's Session Limit";
    private static final String PROMPT_MONEY_IN_ENABLED           = "Money In Enabled?";
    private static final String PROMPT_PASSWORD                   = "Password";
    private static final String PROMPT_IS_PIN_REQUIRED            = "Is PIN Required?";
    private static final String PROMPT_PLAYER_MESSAGE             = "Player Message";
    private static final String PROMPT_REQUIRED_DEVICES           = "Required Devices";
    private static final String PROMPT_REQUIRED_DEVICE_LIST       = "Required Device List";

    /**
     * Used only as the editor default in annotations; both Element constructors fall back to the
     * NONE reader type instead.
     */
    private static final String DEFAULT_ID_READER_TYPE            = "G2S_magCard";
    // @formatter:on

    private static final int DEFAULT_BALANCE_RESET         = 10000000;
    private static final int DEFAULT_GAME_DELAY_COUNT      = 5;
    private static final int DEFAULT_GAME_DELAY_VALUE      = 500;
    private static final int DEFAULT_PLAYER_SESSION_LIMIT  = 1000000;
    private static final int DEFAULT_SESSION_LIMIT_VALUE   = 1000000;
    /**
     * Used only when the Element constructor finds no required-devices attribute; the editor
     * default for that field is 0.
     */
    private static final int DEFAULT_REQUIRED_DEVICE       = 1;
  }

  /**
   * Password given to the single magnetic-card device of each seeded account.
   */
  private static final String     DEFAULT_PASSWORD = "PASSWORD";
  /**
   * Holds the shared instance; every static accessor below is synchronized on the class, so
   * creation and reset cannot interleave.
   */
  private static volatile IpDatabase database         = null;

  /**
   * Resolves the file to its absolute path before delegating.
   */
  public static synchronized IpDatabase getInstance(final File file)
  {
    return getInstance(file.getAbsolutePath());
  }

  public static synchronized IpDatabase getInstance(final String path)
  {
    return getInstance(path, false);
  }

  /**
   * The first call fixes the path and virtual flag; later calls return the existing instance and
   * ignore their arguments until reset clears it.
   */
  public static synchronized IpDatabase getInstance(final String path, final boolean virtual)
  {
    if (database != null)
    {
      return database;
    }
    else
    {
      database = new IpDatabase(path, virtual);
      return database;
    }
  }

  /**
   * Shuts the current instance down and clears it so the next getInstance builds and reloads a new
   * one; does nothing when no instance exists.
   */
  public static synchronized void reset()
  {
    if (database != null)
    {
      database.shutdown();
      database = null;
    }
  }

  /**
   * Private so that instances come only through getInstance; passes the record class, path, the
   * ip-database name and the virtual flag to the base constructor, then loads and seeds the
   * accounts.
   */
  private IpDatabase(final String path, final boolean virtual)
  {
    super(IpUserRecord.class, path, "ip-database", virtual);
    allocateIpAccounts();
  }

  /**
   * Returns its argument so a caller can add a record and go on using it in one expression.
   */
  public IpUserRecord addUserRecord(final IpUserRecord record)
  {
    addRecord(record);
    return record;
  }

  public void deleteUserRecord(final String idNumber)
  {
    super.removeRecord(idNumber);
  }

  public Collection<IpUserRecord> getAllUserRecords()
  {
    return getAll();
  }

  /**
   * Scans all records of the static instance in getAll order and returns the first whose session
   * EGM id equals egmId, or null when no record is in session on that EGM.
   */
  public IpUserRecord getUserRecord(final EgmId egmId)
  {
    for (final IpUserRecord record : database.getAll())
    {
      if ( record.getSessionEgmId().equals(egmId) )
      {
        return record;
      }
    }

    return null;
  }

  public IpUserRecord getUserRecord(final String idNumber)
  {
    return get(idNumber);
  }

  /**
   * Synchronized on this instance, a different lock from the class lock the static methods take.
   */
  public synchronized void saveDatabase()
  {
    save();
  }

  @Override
  public String toString()
  {
    return "IpDatabase( " + super.toString() + " )";
  }

  /**
   * Turns each stored element into a record by delegating to the Element constructor.
   */
  @Override
  protected IpUserRecord processRecord(final Element root)
  {
    return new IpUserRecord(root);
  }

  // Seeds the default accounts when the loaded database has no records.
  private void allocateIpAccounts()
  {
    IpUserRecord userRecord;

    // Reload runs before the emptiness check, so seeding happens only when nothing is stored at
    // the path.
    reload();

    if (isEmpty())
    {
      // Each seeded account requires a PIN and one device, and holds one magnetic-card device with
      // the default password; the three ID numbers differ, so each takes its own key.
      userRecord = new IpUserRecord(new G2sIdNumber("11111111", IdReaderType.MAGNETIC_CARD), true, 1);
      userRecord.addRequiredDevice(IdReaderType.MAGNETIC_CARD, DEFAULT_PASSWORD);
      this.addUserRecord(userRecord);

      userRecord = new IpUserRecord(new G2sIdNumber("22222222", IdReaderType.MAGNETIC_CARD), true, 1);
      userRecord.addRequiredDevice(IdReaderType.MAGNETIC_CARD, DEFAULT_PASSWORD);
      this.addUserRecord(userRecord);

      userRecord = new IpUserRecord(new G2sIdNumber("12345678", IdReaderType.MAGNETIC_CARD), true, 1);
      userRecord.addRequiredDevice(IdReaderType.MAGNETIC_CARD, DEFAULT_PASSWORD);
      this.addUserRecord(userRecord);
    }

    // Save runs whether or not seeding took place, so the database is written back once every time
    // the instance is created.
    save();
  }
}
